package com.pelnotra.volumebooster.bassbooster.screen;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.pelnotra.volumebooster.bassbooster.R;

/**
 * Settings: which streams a boost raises, over the preferences that SharedPreferencesUtil keeps.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
