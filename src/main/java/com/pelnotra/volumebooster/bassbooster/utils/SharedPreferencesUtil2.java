/*
 * Persists equalizer and effect settings in one private SharedPreferences file. The constructor
 * opens the file and stores the preferences and editor in static fields, and every static getter
 * and setter uses those fields, so an instance must be created before any of them is called or the
 * null fields throw NullPointerException. Most values are stored as strings. Each setter writes
 * one key and commits at once, and each getter returns a fixed default when the key is absent.
 */
package com.pelnotra.volumebooster.bassbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil2 {
    Context mcontext;
    private static final String SPNAME = "VolumeBoosterProSharesPrefrencesUtil";
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;
    private static final String SPPreIsCustomEqualizer = "SPPreIsCustomEqualizer";
    private static final String turnON_OFEQUALIZER = "turnON_OFEQUALIZER";
    private static final String positionPresetEqualizer = "positionPresetEqualizer";
    private static final String numnberProgressBassBooster = "numnberProgressBassBooster";
    private static final String numnberProgressVirtualize = "numnberProgressVirtualize";
    private static final String numberPresetReverb = "numberPresetReverb";
    private static final String tuts = "TUTS";

    public SharedPreferencesUtil2(Context context) {
        mcontext = context;
        // Each new instance replaces the static preferences and editor.
        mSP = mcontext.getSharedPreferences(
                SPNAME, Context.MODE_PRIVATE);
        mEditor = mSP.edit();
    }

    public static String getOn_SPPreIsCustomEqualizer() {
        return mSP.getString(SPPreIsCustomEqualizer, "0");
    }

    public static void setOn_SPPreIsCustomEqualizer(String value) {
        mEditor.putString(SPPreIsCustomEqualizer, value);
        // commit() writes synchronously and blocks the calling thread until the file is saved; its
        // boolean result is ignored here.
        mEditor.commit();
    }

    public static String getturnON_OFEQUALIZER() {
        return mSP.getString(turnON_OFEQUALIZER, "0");
    }

    public static void setturnON_OFEQUALIZER(String value) {
        mEditor.putString(turnON_OFEQUALIZER, value);
        mEditor.commit();
    }

    public static void setTuts(boolean b) {
        mEditor.putBoolean(tuts, b);
        mEditor.commit();
    }

    public static boolean getTuts() {
        // Returns true until setTuts(false) has been saved, so a first run always reads true; this
        // is the only boolean key.
        return mSP.getBoolean(tuts, true);
    }

    public static String getpositionPresetEqualizer() {
        // Defaults to "1" while every other string key defaults to "0", so callers parsing it get
        // 1 on a fresh install.
        return mSP.getString(positionPresetEqualizer, "1");
    }

    public static void setpositionPresetEqualizer(String value) {
        mEditor.putString(positionPresetEqualizer, value);
        mEditor.commit();
    }

    public static String getnumnberProgressBassBooster() {
        return mSP.getString(numnberProgressBassBooster, "0");
    }

    public static void setnumnberProgressBassBooster(String value) {
        mEditor.putString(numnberProgressBassBooster, value);
        mEditor.commit();
    }

    public static String getnumnberProgressVirtualize() {
        return mSP.getString(numnberProgressVirtualize, "0");
    }

    public static void setnumnberProgressVirtualize(String value) {
        mEditor.putString(numnberProgressVirtualize, value);
        mEditor.commit();
    }

    public static String getnumberPresetReverb() {
        return mSP.getString(numberPresetReverb, "0");
    }

    public static void setnumberPresetReverb(String value) {
        mEditor.putString(numberPresetReverb, value);
        mEditor.commit();
    }
}
