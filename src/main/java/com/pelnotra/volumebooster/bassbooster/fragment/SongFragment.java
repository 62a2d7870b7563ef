/*
 * Queries every music file from MediaStore each time the view is created and shows them in a
 * ListView built in code. On a tap, this same list object becomes Constant.mListSongPlaylist and
 * the tapped index becomes Constant.positionSongToPlay. MusicPlayerService then plays the song,
 * and finally the listener is told.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.adapter.ListSongAdapter;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.query.DataQueryFromMediaStore;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;

import java.util.ArrayList;

/**
 * Tracks tab: every song on the device. A tap makes them the playlist and plays the tapped one.
 */
public class SongFragment extends Fragment {
    private CommucationSongsFragment mListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final so the click callback can capture it. The callback hands this exact object to the
        // shared playlist, which PlayingListFragment detects by reference.
        final ArrayList<SongsMusicStruct> songs = DataQueryFromMediaStore.getAllListSong(getContext());
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ListSongAdapter(getContext(), R.layout.item_song, songs));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both shared fields are assigned before playSong runs, so the new list and its
                // index are in place when playback starts.
                Constant.mListSongPlaylist = songs;
                Constant.positionSongToPlay = position;
                MusicPlayerService.getInstance().playSong(songs.get(position));
                if (mListener != null) {
                    mListener.clickSong(songs.get(position));
                }
            }
        });
        return listView;
    }

    public void setListener(CommucationSongsFragment listener) {
        mListener = listener;
    }

    /**
     * Also used by PlayingListFragment, so one host callback handles taps from both song lists.
     */
    public interface CommucationSongsFragment {
        void clickSong(SongsMusicStruct songsMusicStruct);
    }
}
