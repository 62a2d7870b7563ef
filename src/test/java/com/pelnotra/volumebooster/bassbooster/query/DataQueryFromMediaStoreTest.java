/*
 * Checks DataQueryFromMediaStore's song, artist and album queries against a fake media store of
 * four songs: three by O'Brien across the albums Maps (7) and Lines (8), and one by Other on Maps.
 * The apostrophe in the artist's name carries a quote character into the artist lookup.
 */
package com.pelnotra.volumebooster.bassbooster.query;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelnotra.volumebooster.bassbooster.FakeMediaStore;
import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataQueryFromMediaStoreTest {

    @Test
    public void artistAndAlbumQueries() {
        FakeMediaStore.install()
                .addSong("Road", "O'Brien", "Maps", 7)
                .addSong("Hill", "O'Brien", "Lines", 8)
                .addSong("Away", "O'Brien", "Maps", 7)
                .addSong("Sea", "Other", "Maps", 7);
        Context context = RuntimeEnvironment.getApplication();

        ArrayList<SongsMusicStruct> songs = DataQueryFromMediaStore.getListSongForArtist(context, "O'Brien");
        // Three of the four songs are O'Brien's; the one by Other is left out.
        assertEquals(3, songs.size());
        // Away comes first of Road, Hill and Away, which fits an order by title.
        assertEquals("Away", songs.get(0).getNameSong());
        assertEquals(7L, (long) songs.get(0).getIdAbum());
        // Album 7 holds Road, Away and Sea, whatever the artist.
        assertEquals(3, DataQueryFromMediaStore.getListSongForAlbum(context, 7).size());
        // An unknown artist gives an empty list.
        assertEquals(0, DataQueryFromMediaStore.getListSongForArtist(context, "Nobody").size());

        ArtistMusicStruct artist = DataQueryFromMediaStore.getListArtist(context).get(0);
        assertEquals("O'Brien", artist.getStrArtist());
        assertEquals(3, artist.getNumberSongOfArtist());
        // Two albums for O'Brien: Maps and Lines.
        assertEquals(2, artist.getNumberAlbumOfArtist());
        // Index 1 is Maps, after Lines, which fits an order by album name.
        AlbumMusicMusicStruct album = DataQueryFromMediaStore.getListAlbum(context).get(1);
        assertEquals("Maps", album.getNameAlbum());
        assertEquals(7, album.getIdAlbum());
        assertEquals("content://media/external/audio/albumart/7",
                DataQueryFromMediaStore.getAlbumartURI(context, 7L).toString());
    }
}
