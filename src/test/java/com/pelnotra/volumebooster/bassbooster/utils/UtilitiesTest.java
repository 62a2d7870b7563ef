/*
 * Pins the string and percentage helpers used for time labels, progress and equalizer band titles.
 */
package com.pelnotra.volumebooster.bassbooster.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void timeFormats() {
        // 83999 ms is 83.999 s, shown as 01:23: fractions are dropped and fields zero-padded.
        assertEquals("01:23", Utilities.milliSecondsToTimer(83999));
        // 3723000 ms is 1 h 2 min 3 s, so an hour field appears.
        assertEquals("1:02:03", Utilities.milliSecondsToTimer(3723000));
        // The minutes form folds hours in: 62:03.
        assertEquals("62:03", Utilities.milliSecondsToMinius(3723000));
    }

    @Test
    public void progressPercentage() {
        // 30000 of 120000 is 25 percent.
        assertEquals(25, Utilities.getProgressPercentage(30000, 120000));
        // A player that does not know its duration yet reports 0.
        assertEquals(0, Utilities.getProgressPercentage(5000, 0));
    }

    @Test
    public void bandLabels() {
        assertEquals("60Hz", Utilities.changerTitleNumberHZ(60));
        assertEquals("14kHz", Utilities.changerTitleNumberHZ(14000));
        assertEquals("3.6kHz", Utilities.changerTitleNumberHZ(3600));
    }
}
