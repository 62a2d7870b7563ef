package com.pelnotra.volumebooster.bassbooster.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Time and label formats for the player and the equalizer, and the store link.
 */
public class Utilities {

    /**
     * Position or duration as "mm:ss", or "h:mm:ss" from one hour on; 83000 gives "01:23".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Duration in whole minutes and seconds, never hours; 3723000 gives "62:03".
     */
    public static String milliSecondsToMinius(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    /**
     * Share of the track played, 0 to 100; 30000 of 120000 gives 25, an unknown (0) total gives 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Band label from its centre in Hz: 60 gives "60Hz", 14000 gives "14kHz", 3600 gives "3.6kHz".
     */
    public static String changerTitleNumberHZ(int hz) {
        if (hz < 1000) {
            return hz + "Hz";
        }
        if (hz % 1000 == 0) {
            return hz / 1000 + "kHz";
        }
        return String.format(Locale.US, "%.1fkHz", hz / 1000f);
    }

    /**
     * Opens the store page of the given package, in the store app or else in the browser.
     */
    public static void launcherMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
