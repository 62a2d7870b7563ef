/*
 * Builds its view in code: a two-column grid whose adapter gets the album list read from
 * MediaStore when the view is created. The adapter's album click is forwarded to the listener
 * given by setListener. With no listener set, the tap is dropped.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.volumebooster.bassbooster.adapter.RcvAlbumsAdapter;
import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;
import com.pelnotra.volumebooster.bassbooster.query.DataQueryFromMediaStore;

/**
 * Albums tab: a grid of the device's albums; a tap on a cover goes to the listener.
 */
public class AlbumFragment extends Fragment {
    /**
     * Read at tap time, so it may be set before or after the view exists; null means taps do
     * nothing.
     */
    private CommucationAlbumFragment mListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The query runs again each time the view is recreated, so albums added later appear only
        // in a new view.
        RcvAlbumsAdapter adapter = new RcvAlbumsAdapter(getContext(), DataQueryFromMediaStore.getListAlbum(getContext()));
        adapter.setListener(new RcvAlbumsAdapter.CommucationAlbumFragment() {
            @Override
            public void clickAlbums(AlbumMusicMusicStruct albumMusicMusicStruct) {
                if (mListener != null) {
                    mListener.clickAlbum(albumMusicMusicStruct);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void setListener(CommucationAlbumFragment listener) {
        mListener = listener;
    }

    /**
     * The adapter has a nested interface with the same name; the anonymous callback above bridges
     * the adapter's one to this one.
     */
    public interface CommucationAlbumFragment {
        void clickAlbum(AlbumMusicMusicStruct albumMusicMusicStruct);
    }
}
