/*
 * Mutable holder for one song's fields, set and read through paired accessors that store whatever
 * value they are given without validation.
 */
package com.pelnotra.volumebooster.bassbooster.object;

import android.net.Uri;

public class SongsMusicStruct {
    /**
     * The ids and the duration are boxed Long values, so they read as null until set, and unboxing
     * an unset one into a long throws NullPointerException.
     */
    private Long idSong;
    private String nameSong;
    private String mDisplay;
    private Long durationSong;
    private String nameArtist;
    private String mAlbum;
    private Long idAbum;
    private String songpath;
    /**
     * The cover is held as the same Uri reference passed to the setter, unlike the String fields.
     */
    private Uri uriCover;


    public Uri getUriCover() {
        return uriCover;
    }

    public void setUriCover(Uri uriCover) {
        this.uriCover = uriCover;
    }

    public Long getIdAbum() {
        return idAbum;
    }

    public void setIdAbum(Long idAbum) {
        this.idAbum = idAbum;
    }

    /**
     * These accessor names drop the m prefix of mDisplay, and getAlbum and setAlbum do the same
     * for mAlbum.
     */
    public String getDisplay() {
        return mDisplay;
    }

    public void setDisplay(String display) {
        mDisplay = display;
    }

    public Long getIdSong() {
        return idSong;
    }

    public void setIdSong(Long idSong) {
        this.idSong = idSong;
    }

    public Long getDurationSong() {
        return durationSong;
    }

    public void setDurationSong(Long durationSong) {
        this.durationSong = durationSong;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public void setNameArtist(String nameArtist) {
        this.nameArtist = nameArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public String getNameSong() {
        return nameSong;
    }

    public void setNameSong(String nameSong) {
        this.nameSong = nameSong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }


}
