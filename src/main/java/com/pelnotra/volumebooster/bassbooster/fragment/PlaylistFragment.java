package com.pelnotra.volumebooster.bassbooster.fragment;

import android.support.v4.app.Fragment;

/**
 * Playlist tab; SimpleFragmentPagerAdapter never shows it.
 */
public class PlaylistFragment extends Fragment {
}
