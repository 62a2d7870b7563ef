/*
 * Plain stand-in for the ad service: it loads and shows no ad.
 */
package com.pelnotra.volumebooster.bassbooster.ads;

import android.content.Context;

public class AdCenter {

    public static void init(Context context) {
    }

    public static void loadAndShowAd(Context context, String placement, boolean force) {
    }
}
