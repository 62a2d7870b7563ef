/*
 * Builds a single-column list in code over the artists that DataQueryFromMediaStore reads, sorted
 * by name, each time the view is created. The adapter's click callback, registered through
 * listenerAdapterArtist, forwards the tapped artist to the listener set here. When no listener is
 * set, the tap is dropped.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.volumebooster.bassbooster.adapter.RcvArtistAdapter;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;
import com.pelnotra.volumebooster.bassbooster.query.DataQueryFromMediaStore;

/**
 * Artists tab: the device's artists; a tap goes to the listener.
 */
public class ArtistFragment extends Fragment {
    /**
     * Read at tap time, so setting it after onCreateView still takes effect.
     */
    private CommucationArtistFragment mListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list comes first and the context second here, the reverse of the album adapter's
        // constructor.
        RcvArtistAdapter adapter = new RcvArtistAdapter(DataQueryFromMediaStore.getListArtist(getContext()), getContext());
        adapter.listenerAdapterArtist(new RcvArtistAdapter.CommucationAdapterArtist() {
            @Override
            public void clickArtist(ArtistMusicStruct artistMusicStruct) {
                if (mListener != null) {
                    mListener.clickArtist(artistMusicStruct);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public void setListener(CommucationArtistFragment listener) {
        mListener = listener;
    }

    /**
     * Implemented by the fragment's host; it receives the ArtistMusicStruct of the tapped row.
     */
    public interface CommucationArtistFragment {
        void clickArtist(ArtistMusicStruct artistMusicStruct);
    }
}
