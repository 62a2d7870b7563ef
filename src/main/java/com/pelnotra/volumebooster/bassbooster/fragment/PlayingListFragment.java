/*
 * Shows the shared playlist in a ListView built in code, and rebuilds or refreshes it each time
 * the event bus posts ACTION_UPDATE_SONG_INFO. showPlaylist compares the list on screen with
 * Constant.mListSongPlaylist by reference. A different list object gets a new adapter, while the
 * same object only gets notifyDataSetChanged. A tap records the position, plays the row's song
 * through MusicPlayerService and then tells the listener.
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
import com.pelnotra.volumebooster.bassbooster.object.MessageEvent;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Playing tab: the current playlist, Constant.mListSongPlaylist, with the playing row
 * highlighted. The scan, an artist or an album pick replace that list; the song info event that
 * follows them shows the new one.
 */
public class PlayingListFragment extends Fragment {
    private SongFragment.CommucationSongsFragment mListener;
    private ListView listView;
    private ListSongAdapter adapter;
    /**
     * The exact list object the adapter was built on, kept to detect when the shared playlist has
     * been replaced.
     */
    private ArrayList<SongsMusicStruct> shownList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(getContext());
        // Cleared so a recreated view always binds a fresh adapter to its new ListView instead of
        // reusing the one from the destroyed view.
        adapter = null;
        showPlaylist();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes shownList, the list on screen, and is stored in Constant
                // before playback starts.
                Constant.positionSongToPlay = position;
                MusicPlayerService.getInstance().playSong(shownList.get(position));
                if (mListener != null) {
                    mListener.clickSong(shownList.get(position));
                }
            }
        });
        // Registered per view and unregistered in onDestroyView, so no event reaches a fragment
        // whose ListView is gone.
        EventBus.getDefault().register(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN thread mode is needed because showPlaylist touches the ListView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (Constant.ACTION_UPDATE_SONG_INFO.equals(event.getMessage())) {
            showPlaylist();
        }
    }

    private void showPlaylist() {
        // This is a reference comparison. For example, after SongFragment assigns its own songs
        // list to Constant.mListSongPlaylist, the next event finds shownList differs and binds a
        // new adapter. Changes made inside the same list only need a redraw.
        if (adapter == null || shownList != Constant.mListSongPlaylist) {
            shownList = Constant.mListSongPlaylist;
            adapter = new ListSongAdapter(getContext(), R.layout.item_song, shownList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public ListSongAdapter getAdapter() {
        return adapter;
    }

    public void setListener(SongFragment.CommucationSongsFragment listener) {
        mListener = listener;
    }
}
