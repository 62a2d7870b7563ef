/*
 * Supplies the four pages of a second pager: mode, boost, equalizer and visualizer. The mode,
 * boost and equalizer fragments are created anew on each getItem call. The visualizer fragment is
 * created once in the constructor and returned for position 3 and any higher position.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnotra.volumebooster.bassbooster.fragment.BoosterFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.EqualizerFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.ModeFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.VisualizerFragmentBlob;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;

public class VolumeBoosterFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;


    private SimpleFragmentPagerAdapter.CommucationAdapterPager mListener;
    /**
     * Kept for the adapter's lifetime so the same visualizer instance is returned every time.
     */
    VisualizerFragmentBlob visualizerFragmentBlob;

    public VolumeBoosterFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        visualizerFragmentBlob = new VisualizerFragmentBlob();

    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 returns the stored visualizer.
        if (position == 0) {
            return new ModeFragment();
        } else if (position == 1) {

            return new BoosterFragment();
        } else if (position == 2) {

            return new EqualizerFragment();
        } else {
            return visualizerFragmentBlob;
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The titles name the pages of getItem, as MainActivity's tabs do.
        switch (position) {

            case 0:
                return "MODE";

            case 1:
                return "BOOST";

            case 2:
                return "EQUALIZER";

            case 3:
                return "VISUALIZER";
        }
        return "";

    }

    @Override
    public int getCount() {
        // Four pages, positions 0 to 3, each with a title in getPageTitle.
        return 4;
    }


    /**
     * Nested listener type with only clickSong; setListener below takes a different type.
     */
    public interface CommucationAdapterPager {
        public void clickSong(SongsMusicStruct songsMusicStruct);

    }


    /**
     * Takes SimpleFragmentPagerAdapter's listener type rather than the nested interface, and only
     * stores it in mListener.
     */
    public void setListener(SimpleFragmentPagerAdapter.CommucationAdapterPager commucationAdapterPager) {
        this.mListener = commucationAdapterPager;
    }
}
