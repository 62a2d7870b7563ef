/*
 * Mutable holder for one album's fields, filled through setters and read through getters with no
 * checks, so each String field stays null until it is set.
 */
package com.pelnotra.volumebooster.bassbooster.object;

public class AlbumMusicMusicStruct {
    /**
     * This is a primitive long, so an unset id reads as 0 rather than null.
     */
    private long idAlbum;
    private String nameAlbum;
    private String uriAlbum;
    /**
     * The song count is kept as a String, not a number, so callers must parse it before doing
     * arithmetic on it.
     */
    private String numberSonginAlbum;
    private String albArt;
    private String albArtist;

    public long getIdAlbum() {
        return idAlbum;
    }

    public void setIdAlbum(long idAlbum) {
        this.idAlbum = idAlbum;
    }

    public String getNameAlbum() {
        return nameAlbum;
    }

    public void setNameAlbum(String nameAlbum) {
        this.nameAlbum = nameAlbum;
    }

    public String getUriAlbum() {
        return uriAlbum;
    }

    public void setUriAlbum(String uriAlbum) {
        this.uriAlbum = uriAlbum;
    }

    public String getNumberSonginAlbum() {
        return numberSonginAlbum;
    }

    public void setNumberSonginAlbum(String numberSonginAlbum) {
        this.numberSonginAlbum = numberSonginAlbum;
    }

    public String getAlbArt() {
        return albArt;
    }

    public void setAlbArt(String albArt) {
        this.albArt = albArt;
    }

    public String getAlbArtist() {
        return albArtist;
    }

    public void setAlbArtist(String albArtist) {
        this.albArtist = albArtist;
    }

    public void abdcsdsdfsdffff() {
    }
}
