package com.pelnotra.volumebooster.bassbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors read shared fields that only the constructor sets, so one instance must be
 * built before any getter or setter is called.
 */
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
        String pin = mSP.getString(
                SPPreIsCustomEqualizer, "0");
        return pin;
    }

    public static void setOn_SPPreIsCustomEqualizer(String pass) {
        mEditor.putString(SPPreIsCustomEqualizer, pass);
        // commit() writes synchronously and blocks the calling thread until the disk write ends.
        mEditor.commit();
    }

    public static String getturnON_OFEQUALIZER() {
        String pin = mSP.getString(
                turnON_OFEQUALIZER, "0");
        return pin;
    }

    public static void setturnON_OFEQUALIZER(String pass) {
        mEditor.putString(turnON_OFEQUALIZER, pass);
        mEditor.commit();
    }

    public static void setTuts(boolean b) {
        mEditor.putBoolean(tuts, b);
        mEditor.commit();
    }

    public static boolean getTuts() {
        boolean pin = mSP.getBoolean(
                tuts, true);
        return pin;
    }

    public static String getpositionPresetEqualizer() {
        String pin = mSP.getString(
                positionPresetEqualizer, "1");
        return pin;
    }

    public static void setpositionPresetEqualizer(String pass) {
        mEditor.putString(positionPresetEqualizer, pass);
        mEditor.commit();
    }

    public static String getnumnberProgressBassBooster() {
        String pin = mSP.getString(
                numnberProgressBassBooster, "0");
        return pin;
    }

    public static void setnumnberProgressBassBooster(String pass) {
        mEditor.putString(numnberProgressBassBooster, pass);
        mEditor.commit();
    }

    public static String getnumnberProgressVirtualize() {
        String pin = mSP.getString(
                numnberProgressVirtualize, "0");
        return pin;
    }

    public static void setnumnberProgressVirtualize(String pass) {
        mEditor.putString(numnberProgressVirtualize, pass);
        mEditor.commit();
    }

    /**
     * Reads the key numberPresetReverb despite the doubled name.
     */
    public static String getnumnbernumberPresetReverb() {
        String pin = mSP.getString(
                numberPresetReverb, "0");
        return pin;
    }

    public static void setnumnbernumberPresetReverb(String pass) {
        mEditor.putString(numberPresetReverb, pass);
        mEditor.commit();
    }
}
