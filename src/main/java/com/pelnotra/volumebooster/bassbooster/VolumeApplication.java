/*
 * Installs MultiDex while the base context is attached, after the superclass call, so classes in
 * secondary dex files can load before the rest of the app runs.
 */
package com.pelnotra.volumebooster.bassbooster;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class VolumeApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
