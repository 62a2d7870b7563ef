/*
 * Supplies the pages of a fragment pager for the playing list, all tracks, artists, albums and
 * playlists, and funnels clicks from those pages to one listener. The constructor builds the
 * fragments once and hooks each to a callback that forwards to mListener. That field is read at
 * click time, so setListener may come after construction but must come before any click. getItem
 * hands back the same fragment instances on every call except the playlist page, which is built
 * anew each time.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnotra.volumebooster.bassbooster.fragment.AlbumFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.ArtistFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.PlayingListFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.PlaylistFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.SongFragment;
import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    private PlayingListFragment mPlaying;
    private SongFragment mSongFragment;
    private ArtistFragment artistFragment;
    private AlbumFragment albumFragment;

    /**
     * Receives every song, artist and album click from the child fragments; it is null until
     * setListener is called.
     */
    private CommucationAdapterPager mListener;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mPlaying = new PlayingListFragment();
        // The playing list reuses SongFragment's callback interface, so a song tapped there
        // reaches the same clickSong as one tapped on the tracks page.
        mPlaying.setListener(new SongFragment.CommucationSongsFragment() {
            @Override
            public void clickSong(SongsMusicStruct songsMusicStruct) {
                mListener.clickSong(songsMusicStruct);

            }

        });
        mSongFragment = new SongFragment();
        mSongFragment.setListener(new SongFragment.CommucationSongsFragment() {
            @Override
            public void clickSong(SongsMusicStruct songsMusicStruct) {

                mListener.clickSong(songsMusicStruct);
            }
        });
        artistFragment = new ArtistFragment();
        artistFragment.setListener(new ArtistFragment.CommucationArtistFragment() {
            @Override
            public void clickArtist(ArtistMusicStruct artistMusicStruct) {

                mListener.clickArtist(artistMusicStruct);
            }
        });

        albumFragment = new AlbumFragment();
        // AlbumFragment's clickAlbum is forwarded as clickAlbums on the pager listener.
        albumFragment.setListener(new AlbumFragment.CommucationAlbumFragment() {
            @Override
            public void clickAlbum(AlbumMusicMusicStruct albumMusicMusicStruct) {
                mListener.clickAlbums(albumMusicMusicStruct);
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map to 0 playing, 1 tracks, 2 artists, 3 albums and 4 playlist; any other
        // position falls back to the tracks fragment.
        if (position == 0) {
            return mPlaying;
        } else if (position == 1) {

            return mSongFragment;
        } else if (position == 2) {

            return artistFragment;
        } else if (position == 3) {

            return albumFragment;
        } else if (position == 4) {

            return new PlaylistFragment();
        } else {
            return mSongFragment;
        }
    }

    public PlayingListFragment getmPlaying() {
        return mPlaying;
    }

    /**
     * Replacing the field changes what getItem returns for position 0, but the new fragment does
     * not get the forwarding listener the constructor set.
     */
    public void setmPlaying(PlayingListFragment mPlaying) {
        this.mPlaying = mPlaying;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow getItem's order; an unknown position gets an empty title.
        switch (position) {
            case 0:
                return "Playing";

            case 1:
                return "Tracks";

            case 2:
                return "Artists";

            case 3:
                return "ALbums";

            case 4:
                return "Playlist";
        }
        return "";

    }

    @Override
    public int getCount() {
        // The pager shows this many pages, starting at position 0.
        return 4;
    }

    /**
     * Implemented by the host to react to clicks from any of the pager's fragments.
     */
    public interface CommucationAdapterPager {
        public void clickSong(SongsMusicStruct songsMusicStruct);

        public void clickArtist(ArtistMusicStruct artistMusicStruct);

        public void clickAlbums(AlbumMusicMusicStruct albumMusicMusicStruct);
    }


    public SongFragment getmSongFragment() {
        return mSongFragment;
    }

    /**
     * As with setmPlaying, a fragment set here is not hooked to mListener by this adapter.
     */
    public void setmSongFragment(SongFragment mSongFragment) {
        this.mSongFragment = mSongFragment;
    }

    public void setListener(CommucationAdapterPager commucationAdapterPager) {
        this.mListener = commucationAdapterPager;
    }
}
