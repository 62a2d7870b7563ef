/*
 * Drives MainActivity's equalizer page through its views and checks the results on the shared
 * MusicPlayerService's Equalizer, bass and virtualizer effects, and in the app's preferences file.
 * setUp clears that file, launches the screen and gives the emulated Equalizer a level range and
 * band centres. It then rebuilds the page by switching tabs, so each test starts on tab 2 with the
 * switch off. Tests send touches through drag, knob and touch, each of which idles the main
 * looper, then read back band levels, strengths, presets and saved strings.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.Launcher;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 8, the EQUALIZER tab, reached through MainActivity and acting on the service's effects. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerFragmentTest {
    /**
     * Seek bar ids in band order, so bar(i) is the control for Equalizer band i; the id without a
     * number suffix is band 4.
     */
    private static final int[] BARS = {R.id.eq_band50hz_seekbar1, R.id.eq_band50hz_seekbar2,
            R.id.eq_band50hz_seekbar3, R.id.eq_band50hz_seekbar4, R.id.eq_band50hz_seekbar};
    /**
     * Name of the preferences file the screen saves to, cleared in setUp so no saved switch, row
     * or preset leaks from one test into the next.
     */
    private static final String PREFS = "VolumeBoosterProSharesPrefrencesUtil";
    /**
     * Kept so tests can recreate the activity while the same service, and so the same effects,
     * stay in place.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity act;
    private MusicPlayerService service;
    private Equalizer eq;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // commit rather than apply, so the file is already empty on disk when the activity reads
        // it at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, 0).edit().clear().commit();
        Launcher.grantPermissions();
        launched = Launcher.launch();
        act = launched.get();
        service = MusicPlayerService.getInstance();
        eq = service.getEqualizer();
        prefs = act.getSharedPreferences(PREFS, 0);
        // Robolectric's Equalizer has 5 bands but a level range of 0..0, centres of 0 Hz and no
        // presets; give it a device's values (levels in millibels, centres in milliHertz).
        eq.setParameter(new int[]{1}, new short[]{-1500, 1500});
        // The page rounds these into labels: 3600000 mHz is 3600 Hz, which it writes as 3.6kHz.
        int[] centres = {60000, 230000, 910000, 3600000, 14000000};
        for (int i = 0; i < 5; i++) {
            eq.setParameter(new int[]{3, i}, new int[]{centres[i]});
        }
        eq.setParameter(7, (short) 3);
        // The page was built at launch (next to BOOST); going to MODE drops it, so opening the
        // EQUALIZER tab builds it again with the values above.
        ((ViewPager) act.findViewById(R.id.vp_2)).setCurrentItem(0, false);
        idle();
        ((ViewGroup) act.findViewById(R.id.tl_3)).getChildAt(2).performClick();
        idle();
        assertEquals(2, ((ViewPager) act.findViewById(R.id.vp_2)).getCurrentItem());
    }

    @Test
    public void bandDragSetsLevelGainLabelAndRow() {
        // Bars ignore touches while the switch is off, so the switch is turned on first.
        act.findViewById(R.id.image_on_off).performClick();
        assertEquals("60Hz 230Hz 910Hz 3.6kHz 14kHz", texts(2));

        assertTrue(drag(bar(1), 75));
        assertEquals(750, eq.getBandLevel((short) 1));
        // Only the 130 Hz column shows it: its own gain label, none of the others.
        assertEquals(" +7 db   ", texts(0));
        // The row keeps the bar's progress rather than the level, and a band moved by hand stores
        // 0 under SPPreIsCustomEqualizer.
        assertEquals("75", prefs.getString("row_1", null));
        assertEquals("0", prefs.getString("SPPreIsCustomEqualizer", null));

        assertTrue(drag(bar(1), 20));
        // Progress 20 gives -1500 + 20 * 30 = -900 mB.
        assertEquals(-900, eq.getBandLevel((short) 1));
        assertEquals(" -9 db   ", texts(0));
        assertEquals("20", prefs.getString("row_1", null));
        // Only the moved band's row is written.
        assertNull(prefs.getString("row_0", null));
    }

    @Test
    public void presetPickAppliesDevicePresetToBarsAndRows() {
        Spinner presets = act.findViewById(R.id.spinnerPreset);
        assertEquals(4, presets.getCount());
        assertEquals("Custom", presets.getItemAtPosition(0));
        // Robolectric's Equalizer keeps the levels on usePreset: set the preset's levels as a
        // device would.
        short[] levels = {300, -600, 0, 900, 1500};
        for (short i = 0; i < 5; i++) {
            eq.setBandLevel(i, levels[i]);
        }
        presets.setSelection(2);
        idle();

        // Spinner position 2 selects preset 1, one less, because Custom takes position 0.
        assertEquals(1, eq.getCurrentPreset());
        // Levels map back to progress as (level + 1500) / 30: 300 gives 60, -600 gives 30 and 1500
        // gives 100.
        int[] progress = {60, 30, 50, 80, 100};
        for (short i = 0; i < 5; i++) {
            assertEquals(progress[i], bar(i).getProgress());
            assertEquals(progress[i] + "", prefs.getString("row_" + i, null));
            assertEquals(levels[i], eq.getBandLevel(i));
        }
        assertEquals("+3 db -6 db 0 db +9 db +15 db", texts(0));
        // A preset pick saves the spinner position and stores 1 under SPPreIsCustomEqualizer.
        assertEquals("2", prefs.getString("positionPresetEqualizer", null));
        assertEquals("1", prefs.getString("SPPreIsCustomEqualizer", null));

        // A band moved by hand afterwards, here by one tap, makes it Custom for the next start.
        act.findViewById(R.id.image_on_off).performClick();
        // A tap at the bar's middle moves band 4 down from 100, which is enough to drop the
        // spinner back to Custom.
        float x = bar(4).getWidth() / 2f, y = bar(4).getHeight() / 2f;
        assertTrue(touch(bar(4), MotionEvent.ACTION_DOWN, x, y));
        touch(bar(4), MotionEvent.ACTION_UP, x, y);
        assertTrue(bar(4).getProgress() < 100);
        assertEquals(0, presets.getSelectedItemPosition());
        assertEquals("0", prefs.getString("SPPreIsCustomEqualizer", null));
    }

    @Test
    public void pageBuiltWithoutTheServiceOpensAndIgnoresTouches() {
        // A screen restored before its service is created again.
        MusicPlayerService.mPlayListControlService = null;
        try {
            act = launched.recreate().get();
            idle();
            act.findViewById(R.id.image_on_off).performClick();
            // The bar still takes the touch, but no effect changes: the reverb list stays empty
            // and the equalizer stays off.
            assertTrue(drag(bar(1), 75));
            assertEquals(0, ((Spinner) act.findViewById(R.id.spinner_reverb)).getCount());
            assertFalse(eq.getEnabled());
        } finally {
            MusicPlayerService.mPlayListControlService = service;
        }
    }

    @Test
    public void switchAndPresetComeBackInANewPage() {
        act.findViewById(R.id.image_on_off).performClick();
        for (short i = 0; i < 5; i++) {
            eq.setBandLevel(i, (short) 0);
        }
        ((Spinner) act.findViewById(R.id.spinnerPreset)).setSelection(3);
        idle();
        // Both changes go straight to the Equalizer, behind the page, so the new page has to undo
        // them from the saved preferences.
        eq.setEnabled(false);
        eq.usePreset((short) 0);
        // A new screen, new pages, the same service: the page is built from the saved values.
        act = launched.recreate().get();
        idle();
        assertEquals(2, ((ViewPager) act.findViewById(R.id.vp_2)).getCurrentItem());

        ImageView onOff = act.findViewById(R.id.image_on_off);
        // getCreatedFromResId tells which drawable resource the on/off image was set from.
        assertEquals(R.drawable.on_bt, shadowOf(onOff.getDrawable()).getCreatedFromResId());
        assertTrue(eq.getEnabled());
        assertTrue(bar(0).isEnabled());
        assertEquals(3, ((Spinner) act.findViewById(R.id.spinnerPreset)).getSelectedItemPosition());
        // Saved position 3 brings back preset 2, again one less than the spinner position.
        assertEquals(2, eq.getCurrentPreset());
    }

    @Test
    public void reverbPickSetsMappedPresetAndSavesPosition() {
        Spinner reverb = act.findViewById(R.id.spinner_reverb);
        assertEquals(7, reverb.getCount());
        // position: none, large hall, large room, medium hall, medium room, small room, plate
        int[] preset = {0, 5, 3, 4, 2, 1, 6};
        // Selecting the position the spinner already shows fires no selection callback, so 0 comes
        // last, as a change from 6.
        for (int p : new int[]{1, 2, 3, 4, 5, 6, 0}) {
            reverb.setSelection(p);
            idle();
            assertEquals(preset[p], service.getmReverb().getPreset());
            assertEquals(p + "", prefs.getString("numberPresetReverb", null));
        }
    }

    @Test
    public void knobTouchSetsStrengthAndPreference() {
        act.findViewById(R.id.image_on_off).performClick();
        View bass = act.findViewById(R.id.bb_boosterview);
        View virt = act.findViewById(R.id.bb_visualizerview);

        // dx = dy = 1 touches below and right of the centre, the end of the arc: progress 18, full
        // strength 18 * 1000 / 18 = 1000.
        assertTrue(knob(bass, 1, 1));
        assertEquals(1000, service.getmBassbooter().getRoundedStrength());
        assertEquals("18", prefs.getString("numnberProgressBassBooster", null));
        // Below and left of the centre is the start of the arc: progress 0, strength 0.
        assertTrue(knob(bass, -1, 1));
        assertEquals(0, service.getmBassbooter().getRoundedStrength());
        assertEquals("0", prefs.getString("numnberProgressBassBooster", null));

        // The top of the arc is progress 9: strength 9 * 1000 / 18.
        assertTrue(knob(virt, 0, -1));
        assertEquals(500, service.getmVirtualizer().getRoundedStrength());
        assertEquals("9", prefs.getString("numnberProgressVirtualize", null));
    }

    @Test
    public void switchTurnsEffectsBarsAndKnobsOnAndOff() {
        View onOff = act.findViewById(R.id.image_on_off);
        View bass = act.findViewById(R.id.bb_boosterview);
        assertEnabled(false);
        onOff.performClick();
        idle();
        assertEnabled(true);
        // The reverb follows the switch as well, though assertEnabled leaves it out.
        assertTrue(service.getmReverb().getEnabled());
        assertEquals("1", prefs.getString("turnON_OFEQUALIZER", null));

        onOff.performClick();
        idle();
        assertEnabled(false);
        assertFalse(service.getmReverb().getEnabled());
        assertEquals("0", prefs.getString("turnON_OFEQUALIZER", null));
        // Switched off, a knob and a bar ignore touches.
        assertFalse(knob(bass, 1, 1));
        assertNull(prefs.getString("numnberProgressBassBooster", null));
        assertFalse(drag(bar(3), 90));
        assertEquals(0, bar(3).getProgress());
        assertNull(prefs.getString("row_3", null));
    }

    /**
     * Checks the switch state in ten places: three effects, two knob views and five bars.
     */
    private void assertEnabled(boolean on) {
        assertEquals(on, eq.getEnabled());
        assertEquals(on, service.getmBassbooter().getEnabled());
        assertEquals(on, service.getmVirtualizer().getEnabled());
        assertEquals(on, act.findViewById(R.id.bb_boosterview).isEnabled());
        assertEquals(on, act.findViewById(R.id.bb_visualizerview).isEnabled());
        for (int i = 0; i < 5; i++) {
            assertEquals(on, bar(i).isEnabled());
        }
    }

    private SeekBar bar(int i) {
        return act.findViewById(BARS[i]);
    }

    /** The texts of each column's child: 0 the gain label, 2 the name label, joined by spaces. */
    private String texts(int child) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Each bar sits in a column ViewGroup whose children texts reads by index.
            ViewGroup column = (ViewGroup) bar(i).getParent();
            s.append(i == 0 ? "" : " ").append(((TextView) column.getChildAt(child)).getText());
        }
        return s.toString();
    }

    /** Drags the bar from its middle to the y of the given progress (padding as the bar's). */
    private boolean drag(SeekBar b, int progress) {
        // The left padding serves as the inset at both ends of the height: progress 0 lies at h -
        // pad and 100 at pad.
        float h = b.getHeight(), pad = b.getPaddingLeft(), x = b.getWidth() / 2f;
        assertTrue(h > 0);
        // For h = 200 and pad = 10, progress 75 gives y = 200 - 10 - 180 * 0.75 = 55.
        float y = h - pad - (h - 2 * pad) * progress / 100f;
        boolean down = touch(b, MotionEvent.ACTION_DOWN, x, h / 2);
        // A move halfway to the target comes before the UP, as a finger's would.
        touch(b, MotionEvent.ACTION_MOVE, x, (h / 2 + y) / 2);
        touch(b, MotionEvent.ACTION_UP, x, y);
        return down;
    }

    /** Touches the knob at the centre plus (dx, dy) times a quarter of its smaller side. */
    private boolean knob(View k, int dx, int dy) {
        // A quarter of the smaller side keeps offsets of plus or minus one inside a square knob.
        float r = Math.min(k.getWidth(), k.getHeight()) / 4f;
        assertTrue(r > 0);
        float x = k.getWidth() / 2f + dx * r, y = k.getHeight() / 2f + dy * r;
        boolean down = touch(k, MotionEvent.ACTION_DOWN, x, y);
        touch(k, MotionEvent.ACTION_UP, x, y);
        return down;
    }

    private boolean touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(e);
        e.recycle();
        // Idling after each event lets work the view posted to the main looper run before the
        // caller checks.
        idle();
        return handled;
    }

    private static void idle() {
        // Runs every task that is due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
