/*
 * Binds album entries to RecyclerView rows of cover image, album name and artist, and reports a
 * tap on a cover to the listener set through setListener. Each cover is decoded from the file path
 * stored in the album entry. When there is no path or the file cannot be decoded, a default music
 * icon is shown instead.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;

import java.io.File;
import java.util.ArrayList;

public class RcvAlbumsAdapter extends RecyclerView.Adapter<RcvAlbumsAdapter.AlbumsHolderItem> {

    private ArrayList<AlbumMusicMusicStruct> arrAlbums;
    private Context context;
    /**
     * Set only by setListener. It must be set before a cover is tapped, since onClick calls it
     * without a null check.
     */
    private CommucationAlbumFragment commucationAlbumFragment;

    public RcvAlbumsAdapter(Context context, ArrayList<AlbumMusicMusicStruct> arrAlbums) {
        this.arrAlbums = arrAlbums;
        this.context = context;
    }


    @Override
    public RcvAlbumsAdapter.AlbumsHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_albums, parent, false);
        return new AlbumsHolderItem(v);
    }

    @Override
    public void onBindViewHolder(RcvAlbumsAdapter.AlbumsHolderItem holder, final int position) {
        // The NullPointerException catch is the fallback path. A null art path makes the File
        // constructor throw, and an undecodable file makes decodeFile return null, so
        // bitmap.getWidth() throws. Either way the row gets the default icon.
        try {
            File image = new File(arrAlbums.get(position).getAlbArt());
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
            // Scales to the bitmap's own width and height, so its size is unchanged.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            holder.imgAlbums.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            holder.imgAlbums.setImageResource(R.drawable.music_ic);
        }

        // A null album entry at this position is caught here and logged, leaving the text views as
        // they were.
        try {
            holder.txtNameAlbums.setText(arrAlbums.get(position).getNameAlbum());
            holder.txtArtistAlbums.setText(arrAlbums.get(position).getAlbArtist());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // position is captured when the row is bound, so the click reports the album that was at
        // that index at bind time.
        holder.imgAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commucationAlbumFragment.clickAlbums(arrAlbums.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrAlbums.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    public class AlbumsHolderItem extends RecyclerView.ViewHolder {

        ImageView imgAlbums;
        TextView txtNameAlbums, txtArtistAlbums;

        public AlbumsHolderItem(View itemView) {
            super(itemView);
            imgAlbums = itemView.findViewById(R.id.img_albums);
            txtNameAlbums = itemView.findViewById(R.id.txt_name_album);
            txtArtistAlbums = itemView.findViewById(R.id.txt_artist_albums);
        }

    }

    public void setListener(CommucationAlbumFragment commucationAlbumFragment) {
        this.commucationAlbumFragment = commucationAlbumFragment;
    }

    public interface CommucationAlbumFragment {
        public void clickAlbums(AlbumMusicMusicStruct albumMusicMusicStruct);
    }
}
