/*
 * Every method runs a ContentResolver query on the external audio tables and copies each cursor
 * row into a struct, closing the cursor in a finally block. Song lookups all go through
 * querySongs. It applies the IS_MUSIC filter plus an optional artist or album clause with bound
 * arguments, and orders by title. Each song gets a cover Uri built from its album id. When the
 * resolver returns a null cursor, the methods return an empty list, never null.
 */
package com.pelnotra.volumebooster.bassbooster.query;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;

import java.util.ArrayList;

/**
 * Reads songs, artists and albums from the device's MediaStore.
 */
public class DataQueryFromMediaStore {

    /**
     * Base Uri for album covers; appending an album id gives one Uri per album, e.g. id 42 gives
     * the base followed by /42.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * Column order matters: querySongs reads the cursor by index 0 to 7 in exactly this order, so
     * adding or reordering columns means changing those reads too.
     */
    private static final String[] SONG_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA};

    /**
     * Excludes audio that MediaStore marks as not music, such as ringtones and notification
     * sounds, which have IS_MUSIC = 0.
     */
    private static final String IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    public static ArrayList<SongsMusicStruct> getAllListSong(Context context) {
        return querySongs(context, IS_MUSIC, null);
    }

    public static ArrayList<SongsMusicStruct> getListSongForArtist(Context context, String artist) {
        // The artist is bound as a selection argument, so quotes in a name need no escaping; the
        // match is exact.
        return querySongs(context, IS_MUSIC + " AND " + MediaStore.Audio.Media.ARTIST + " = ?",
                new String[]{artist});
    }

    public static ArrayList<SongsMusicStruct> getListSongForAlbum(Context context, long albumId) {
        // The numeric album id is bound as its string form.
        return querySongs(context, IS_MUSIC + " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?",
                new String[]{String.valueOf(albumId)});
    }

    /**
     * Only builds the Uri; it does not check that the album has cover art, so the Uri may resolve
     * to nothing.
     */
    public static Uri getAlbumartURI(Context context, Long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    public static ArrayList<ArtistMusicStruct> getListArtist(Context context) {
        ArrayList<ArtistMusicStruct> artists = new ArrayList<>();
        // Reads name, track count and album count at indexes 0, 1 and 2, sorted by artist name.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS},
                null, null, MediaStore.Audio.Artists.ARTIST);
        // query returns null when the provider cannot be reached; an empty list is returned
        // instead.
        if (cursor == null) {
            return artists;
        }
        try {
            while (cursor.moveToNext()) {
                artists.add(new ArtistMusicStruct(cursor.getString(0), cursor.getInt(1), cursor.getInt(2)));
            }
        } finally {
            cursor.close();
        }
        return artists;
    }

    public static ArrayList<AlbumMusicMusicStruct> getListAlbum(Context context) {
        ArrayList<AlbumMusicMusicStruct> albums = new ArrayList<>();
        // Columns are read below by index 0 to 4 in this order; ALBUM_ART is a file path and is
        // null for albums without art.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                null, null, MediaStore.Audio.Albums.ALBUM);
        if (cursor == null) {
            return albums;
        }
        try {
            while (cursor.moveToNext()) {
                AlbumMusicMusicStruct album = new AlbumMusicMusicStruct();
                album.setIdAlbum(cursor.getLong(0));
                album.setNameAlbum(cursor.getString(1));
                album.setAlbArtist(cursor.getString(2));
                album.setAlbArt(cursor.getString(3));
                // The song count is read as a string to match the struct's setter.
                album.setNumberSonginAlbum(cursor.getString(4));
                albums.add(album);
            }
        } finally {
            cursor.close();
        }
        return albums;
    }

    private static ArrayList<SongsMusicStruct> querySongs(Context context, String selection, String[] selectionArgs) {
        ArrayList<SongsMusicStruct> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_PROJECTION, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                SongsMusicStruct song = new SongsMusicStruct();
                song.setIdSong(cursor.getLong(0));
                song.setNameSong(cursor.getString(1));
                song.setDisplay(cursor.getString(2));
                song.setDurationSong(cursor.getLong(3));
                song.setNameArtist(cursor.getString(4));
                song.setAlbum(cursor.getString(5));
                song.setIdAbum(cursor.getLong(6));
                song.setSongpath(cursor.getString(7));
                // Built from the album id just read, so songs of one album share one cover Uri.
                song.setUriCover(getAlbumartURI(context, song.getIdAbum()));
                songs.add(song);
            }
        } finally {
            // Closed even when a read throws, so the cursor is not left open.
            cursor.close();
        }
        return songs;
    }
}
