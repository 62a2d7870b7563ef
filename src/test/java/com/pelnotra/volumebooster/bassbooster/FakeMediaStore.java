/*
 * Stands in for the media content provider during tests. An in-memory SQLite database holds one
 * media table and two views that group its music rows by artist and by album. Tests register the
 * provider with install and fill it through addSong. query picks the table or view named by the
 * last URI segment and applies the caller's projection, selection and sort order. The write
 * methods of the provider change nothing.
 */
package com.pelnotra.volumebooster.bassbooster;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The host's media provider (authority "media"), which Robolectric lacks: songs in a table,
 * artists and albums as views over it, each query run as the app sends it.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        // Creates the provider, runs onCreate and registers it under this authority, so resolver
        // queries to that authority reach it.
        return Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory and disappears with this
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT,"
                + " duration INTEGER, artist TEXT, album TEXT, album_id INTEGER, _data TEXT, is_music INTEGER)");
        // Grouped by artist name. Each row takes the smallest song id as its _id and counts the
        // songs and the distinct album ids. Rows with is_music 0 are left out.
        db.execSQL("CREATE VIEW artists AS SELECT MIN(_id) AS _id, artist, COUNT(*) AS number_of_tracks,"
                + " COUNT(DISTINCT album_id) AS number_of_albums FROM media WHERE is_music != 0 GROUP BY artist");
        // Grouped by album_id, so two albums with the same name but different ids show as two
        // rows. album_art is always NULL.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, NULL AS album_art,"
                + " COUNT(*) AS numsongs FROM media WHERE is_music != 0 GROUP BY album_id");
        return true;
    }

    /**
     * Adds a music file; its path is /music/TITLE.mp3.
     */
    public FakeMediaStore addSong(String title, String artist, String album, long albumId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_display_name", title + ".mp3");
        // Every song gets the same length that Launcher's media player reports for every file.
        values.put("duration", Launcher.SONG_DURATION);
        values.put("artist", artist);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("_data", "/music/" + title + ".mp3");
        values.put("is_music", 1);
        // _id is not set, so SQLite assigns the next integer key.
        db.insert("media", null, values);
        return this;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For example, a URI ending in "artists" queries the artists view. groupBy and having are
        // passed as null, so any grouping comes from the views themselves.
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
