package com.pelnotra.volumebooster.bassbooster.object;

/**
 * One artist of the device's music, with how many songs and albums it has.
 */
public class ArtistMusicStruct {
    private String strArtist;
    private int numberSongOfArtist;
    private int numberAlbumOfArtist;

    public ArtistMusicStruct(String strArtist, int numberSongOfArtist, int numberAlbumOfArtist) {
        this.strArtist = strArtist;
        this.numberSongOfArtist = numberSongOfArtist;
        this.numberAlbumOfArtist = numberAlbumOfArtist;
    }

    public String getStrArtist() {
        return strArtist;
    }

    public int getNumberSongOfArtist() {
        return numberSongOfArtist;
    }

    public int getNumberAlbumOfArtist() {
        return numberAlbumOfArtist;
    }
}
