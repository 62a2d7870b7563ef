/*
 * Drives MainActivity through Launcher to test the BOOST tab's stream switches and boost run, the
 * MODE tab's ringer choices, and Rate us on the result screen. Results are read back from
 * Robolectric's AudioManager, the saved preferences, the started activities and the shown toasts.
 * A boost plays out over several seconds of main-looper time, so the tests pause the choreographer
 * and move the clock forward by hand with idle.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import static android.media.AudioManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.pelnotra.volumebooster.bassbooster.Launcher;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;
import com.pelnotra.volumebooster.bassbooster.screen.ResultBoostingActivity;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** BOOST tab (job 6), MODE tab (job 7) and the result screen's Rate us. */
@RunWith(RobolectricTestRunner.class)
public class BoosterFragmentTest {
    /**
     * This is the application context, which the launched activities share. Preferences and
     * volumes set through it before a launch are therefore what the app reads.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        Launcher.grantPermissions();
    }

    @Test
    public void streamSwitchesTappedOffStayOffInANewFragment() {
        // The four arrays line up by index: each switch's view id, its preference key, and its
        // drawable when on and when off.
        int[] ids = {R.id.mode_phone, R.id.mode_media, R.id.mode_alarm, R.id.mode_ring};
        String[] keys = {"ACTIVE_PHONE", "ACTIVE_MEDIA", "ACTIVE_ALARM", "ACTIVE_NOTI"};
        int[] on = {R.drawable.boost_phone1, R.drawable.boost_media1, R.drawable.boost_alarm1, R.drawable.boost_noti1};
        int[] off = {R.drawable.boost_phone, R.drawable.boost_media, R.drawable.boost_alarm, R.drawable.boost_noti};
        MainActivity first = Launcher.launch().get();
        for (int i = 0; i < 4; i++) {
            assertEquals(on[i], drawableOf(first, ids[i]));
            first.findViewById(ids[i]).performClick();
            assertEquals(off[i], drawableOf(first, ids[i]));
            // The default is true, so the check passes only if false was actually stored.
            assertFalse(keys[i], SharedPreferencesUtil.isTagEnable(ctx, keys[i], true));
        }
        // A second launch builds new fragments, which must read the off state back from
        // preferences.
        MainActivity second = Launcher.launch().get();
        for (int i = 0; i < 4; i++) {
            assertEquals(keys[i], off[i], drawableOf(second, ids[i]));
        }
    }

    @Test
    public void boostRaisesChosenStreamsOpensResultAndBlocksSecondTap() {
        // Phone and notification are switched off, so only music and alarm should be raised.
        SharedPreferencesUtil.setTagEnable(ctx, "ACTIVE_PHONE", false);
        SharedPreferencesUtil.setTagEnable(ctx, "ACTIVE_NOTI", false);
        int[] streams = {STREAM_MUSIC, STREAM_ALARM, STREAM_VOICE_CALL, STREAM_NOTIFICATION};
        for (int s : streams) {
            // Every stream starts at 1, so a raised stream shows a change and an untouched one
            // stays at 1.
            audio.setStreamVolume(s, 1, 0);
        }
        MainActivity activity = Launcher.launch().get();
        // Draining the queue leaves only activities started by the boost for the check after it.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // skips what onCreate started (the notification-policy settings screen)
        }
        // BOOST is the page shown after launch, at index 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_2)).getCurrentItem());
        View start = activity.findViewById(R.id.imv_booster_start);

        ShadowChoreographer.setPaused(true); // else every frame jumps the clock and the chain ends at once
        start.performClick();
        // idle moves the clock in 100 ms steps, so delayed tasks run in the order of their due
        // times.
        idle(1000);
        assertEquals(0, ShadowToast.shownToastCount());
        // A second tap while the first boost is still running is refused with this toast.
        start.performClick();
        assertEquals("You are boosting...", ShadowToast.getTextOfLatestToast());
        // Six more seconds let the boost sequence finish before the volumes are read.
        idle(6000);

        // Music and alarm end at their maximum. Voice call and notification stay at 1.
        int[] expected = {audio.getStreamMaxVolume(STREAM_MUSIC), audio.getStreamMaxVolume(STREAM_ALARM), 1, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals("stream " + streams[i], expected[i], audio.getStreamVolume(streams[i]));
        }
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(ResultBoostingActivity.class.getName(), result.getComponent().getClassName());
        // The boost started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A boost also stores mode_my as the saved mode.
        assertEquals("mode_my", SharedPreferencesUtil.getTagValueStr(ctx, "MODE_SAVED", null));

        // Once the run has ended, a tap starts a new boost with no toast, so the count stays at
        // one, and the run view is visible with a positive scale.
        start.performClick();
        idle(1000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.findViewById(R.id.imv_run1).getScaleX() > 0f);
    }

    @Test
    public void closingTheScreenWhileBoostingStopsTheBoost() {
        audio.setStreamVolume(STREAM_MUSIC, 1, 0);
        ActivityController<MainActivity> main = Launcher.launch();
        ShadowChoreographer.setPaused(true);
        main.get().findViewById(R.id.imv_booster_start).performClick();
        idle(1000);
        // Destroyed one second into the run. Music must still be at 1 after six more seconds, so
        // the remaining steps did not run.
        main.pause().stop().destroy();
        idle(6000);
        assertEquals(1, audio.getStreamVolume(STREAM_MUSIC));
    }

    @Test
    public void modeTabSetsRingerModeAndShowsStoredMode() {
        // The stored mode must come back as the checked radio button at launch.
        SharedPreferencesUtil.setTagValueStr(ctx, "MODE_SAVED", "mode_my");
        MainActivity activity = Launcher.launch().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_mode_my)).isChecked());

        int[] ids = {R.id.rb_mode_vibrate, R.id.rb_mode_silent, R.id.rb_mode_normal};
        int[] modes = {RINGER_MODE_VIBRATE, RINGER_MODE_SILENT, RINGER_MODE_NORMAL};
        String[] names = {"mode_vibrate", "mode_silent", "mode_normal"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(ids[i]).performClick();
            // names[i] is the assertion message and also the value expected in MODE_SAVED.
            assertEquals(names[i], modes[i], audio.getRingerMode());
            assertEquals(names[i], SharedPreferencesUtil.getTagValueStr(ctx, "MODE_SAVED", null));
        }
    }

    @Test
    public void rateUsOpensStorePage() {
        Activity result = Robolectric.buildActivity(ResultBoostingActivity.class).setup().get();
        result.findViewById(R.id.btn_rate_us).performClick();
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Robolectric records the intent instead of resolving it, so the market URI is used and
        // the browser fallback is not reached.
        assertEquals("market://details?id=com.pelnotra.volumebooster.bassbooster", intent.getDataString());
    }

    private static int drawableOf(Activity activity, int id) {
        // Reads which drawable resource the button's image was created from, so on and off can be
        // told apart by resource id.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(int millis) {
        // Rounds up to whole 100 ms steps: 1000 gives ten steps, 150 gives two, and 0 gives none.
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
