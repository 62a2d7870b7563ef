/*
 * Shows a list of songs as rows of title and artist. The row whose index equals
 * Constant.positionSongToPlay is coloured with a highlight colour, and every other row is white.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;

import java.util.ArrayList;

public class ListSongAdapter extends ArrayAdapter<SongsMusicStruct> {

    private ArrayList<SongsMusicStruct> allSongs;
    private Context mContext;

    public ListSongAdapter(Context context, int resource, ArrayList<SongsMusicStruct> objects) {
        // The list is not handed to ArrayAdapter, so its own storage stays empty; the row count
        // and row data come from allSongs instead.
        super(context, resource);
        this.allSongs = objects;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Overridden because the superclass holds no items; the list passed to the constructor is
        // read directly on every call.
        return allSongs.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused, so each row starts from
        // the layout's defaults.
        View rowView = inflater.inflate(R.layout.item_song, parent, false);
        TextView txvName = rowView.findViewById(R.id.txv_title);
        TextView txvArtist = rowView.findViewById(R.id.txv_artist);


        txvName.setText(allSongs.get(position).getNameSong());
        txvArtist.setText(allSongs.get(position).getNameArtist());
        // If Constant.positionSongToPlay matches no index in the list, every row is drawn white.
        if (position == Constant.positionSongToPlay) {
            txvName.setTextColor(Color.parseColor("#52e9ff"));
            txvArtist.setTextColor(Color.parseColor("#52e9ff"));
        } else {
            txvName.setTextColor(Color.parseColor("#ffffff"));
            txvArtist.setTextColor(Color.parseColor("#ffffff"));
        }

        return rowView;
    }
}
