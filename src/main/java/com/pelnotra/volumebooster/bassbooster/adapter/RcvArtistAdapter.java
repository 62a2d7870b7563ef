/*
 * Binds artist entries to RecyclerView rows showing name, album count and song count. A tapped
 * row's artist is passed to the listener set through listenerAdapterArtist. Counts come straight
 * from each entry, and only the song count gets a word, singular or plural.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;

import java.util.ArrayList;

public class RcvArtistAdapter extends RecyclerView.Adapter<RcvArtistAdapter.ArtistViewHolderItem> {

    private ArrayList<ArtistMusicStruct> arrArtist;
    private Context context;
    /**
     * Must be set with listenerAdapterArtist before any row is tapped; the click handler calls it
     * without a null check.
     */
    private CommucationAdapterArtist commucationAdapterArtist;

    public RcvArtistAdapter(ArrayList<ArtistMusicStruct> arrArtist, Context context) {

        this.arrArtist = arrArtist;
        this.context = context;
    }

    @Override
    public RcvArtistAdapter.ArtistViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_artist, parent, false);
        return new ArtistViewHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RcvArtistAdapter.ArtistViewHolderItem holder, final int position) {

        // Looks the entry up once and reuses it for every field in the row.
        ArtistMusicStruct artistMusicStruct = arrArtist.get(position);


        try {
            // Either branch shows the album count as a bare number, so 3 becomes "3".
            // Concatenating with "" turns the int into text, since setText with an int would be
            // read as a string resource id.
            if (artistMusicStruct.getNumberAlbumOfArtist() > 1) {
                holder.txtNumberAlbums.setText("" + artistMusicStruct.getNumberAlbumOfArtist());

            } else {
                holder.txtNumberAlbums.setText("" + artistMusicStruct.getNumberAlbumOfArtist());
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Only counts above 1 take the plural: 2 gives "2 Songs", while 1 gives "1 Song" and 0
        // gives "0 Song".
        if (artistMusicStruct.getNumberSongOfArtist() > 1) {
            holder.txtNumberSongs.setText(artistMusicStruct.getNumberSongOfArtist() + " Songs");
        } else {
            holder.txtNumberSongs.setText(artistMusicStruct.getNumberSongOfArtist() + " Song");
        }
        holder.txtNameArtist.setText(artistMusicStruct.getStrArtist());


        // The listener is on the row's LinearLayout, so a tap anywhere on it counts. The reported
        // artist is the one at the index captured at bind time.
        holder.llItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commucationAdapterArtist.clickArtist(arrArtist.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrArtist.size();
    }

    /**
     * Finds the row's views once per inflated item so onBindViewHolder only sets their contents.
     */
    class ArtistViewHolderItem extends RecyclerView.ViewHolder {
        ImageView imgArtist;
        TextView txtNameArtist, txtNumberAlbums, txtNumberSongs;
        LinearLayout llItemView;

        public ArtistViewHolderItem(View itemView) {
            super(itemView);

            imgArtist = itemView.findViewById(R.id.img_artist);
            txtNameArtist = itemView.findViewById(R.id.txt_name_artist);
            txtNumberAlbums = itemView.findViewById(R.id.txt_number_albums);
            txtNumberSongs = itemView.findViewById(R.id.txt_number_songs);
            llItemView = itemView.findViewById(R.id.ll_item_view);
        }

    }

    public void listenerAdapterArtist(CommucationAdapterArtist commucationAdapterArtist) {

        this.commucationAdapterArtist = commucationAdapterArtist;
    }

    public interface CommucationAdapterArtist {
        public void clickArtist(ArtistMusicStruct artistMusicStruct);
    }
}
