/*
 * Drives the playback service the launched app runs over a three-song playlist held in the static
 * Constant fields, which setUp rebuilds before each test. Each test plays a song, then sends input
 * the way the platform would: broadcasts, media-session callbacks, call-state and audio-focus
 * changes, EventBus messages or lifecycle calls. After each input it advances the paused main
 * looper's clock so fades and delayed steps can finish. It then checks the shadow MediaPlayer's
 * playing flag and data source, the foreground notification, effects and listener registrations.
 */
package com.pelnotra.volumebooster.bassbooster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.PresetReverb;
import android.media.session.MediaSession;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.Launcher;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.object.MessageEvent;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Job 10: MusicPlayerService as MainActivity starts it. AsyncTasks (the fades) run inline, so
 * idling the main looper finishes each pause, play and song change.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {
    /**
     * Application context used to send broadcasts and fetch system services the service registered
     * with.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private MusicPlayerService service;

    @Before
    public void setUp() {
        // Runs each AsyncTask's background step at once on the calling thread, so advancing the
        // main looper is the only waiting a test needs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Launcher.grantPermissions();
        Launcher.launch();
        // Replaces the shared static playlist; songs A, B and C sit at indexes 0 to 2 with paths
        // /music/A.mp3 and so on, which assertPlays rebuilds to compare.
        Constant.mListSongPlaylist = new ArrayList<>();
        for (String name : new String[] {"A", "B", "C"}) {
            SongsMusicStruct song = new SongsMusicStruct();
            song.setNameSong(name);
            song.setNameArtist("Artist " + name);
            song.setDurationSong((long) Launcher.SONG_DURATION);
            song.setIdAbum(1L);
            song.setSongpath("/music/" + name + ".mp3");
            Constant.mListSongPlaylist.add(song);
        }
        Constant.positionSongToPlay = 0;
        // While true, a finished song moves on and plays the next; the completion test sets it
        // false to show the position still advances but playback stops.
        Constant.isPlayingFirst = true;
        service = MusicPlayerService.getInstance();
    }

    /**
     * idleFor moves the looper clock forward by ms and runs every task due by then, delayed posts
     * included.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void play(int index) {
        Constant.positionSongToPlay = index;
        service.playSong(Constant.mListSongPlaylist.get(index));
        // 1100 ms covers the roughly one-second delays the focus test measures, with margin, so
        // play and fade steps are done before asserting.
        idle(1100);
    }

    private boolean playing() {
        return service.getMediaPlayer().isPlaying();
    }

    private void assertPlays(String name) {
        assertTrue(playing());
        // Builds the expected path the same way the shadow records setDataSource, so equal paths
        // compare equal.
        assertEquals(DataSource.toDataSource("/music/" + name + ".mp3"),
                shadowOf(service.getMediaPlayer()).getDataSource());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle(1100);
    }

    @Test
    public void playSongStartsTheSongAndShowsTheNotification() {
        play(1);
        assertPlays("B");
        assertFalse(shadowOf(service).isForegroundStopped());
        // contentView is a RemoteViews; applying it inflates a real view tree so the shown texts
        // can be read.
        View content = shadowOf(service).getLastForegroundNotification().contentView.apply(app, null);
        assertEquals("B", ((TextView) content.findViewById(R.id.status_bar_track_name)).getText().toString());
        assertEquals("Artist B", ((TextView) content.findViewById(R.id.status_bar_artist_name)).getText().toString());
    }

    @Test
    public void notificationActionsToggleSkipAndClose() {
        // Starting on the last song makes next wrap to index 0, and a later previous from 0 wrap
        // back to 2.
        play(2);
        // The same action toggles: the first broadcast pauses, the second resumes.
        broadcast(new Intent("volume_booster_play"));
        assertFalse(playing());
        broadcast(new Intent("volume_booster_play"));
        assertTrue(playing());

        broadcast(new Intent("volume_booster_next"));
        assertEquals(0, Constant.positionSongToPlay);
        assertPlays("A");
        broadcast(new Intent("volume_booster_pre"));
        assertEquals(2, Constant.positionSongToPlay);
        assertPlays("C");
        // Previous from index 2 steps down to 1, so B plays.
        broadcast(new Intent("volume_booster_pre"));
        assertPlays("B");

        // The action string must match exactly as spelled, "volum_" included.
        broadcast(new Intent("volum_booster_close_noti"));
        assertFalse(playing());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * Robolectric gives a MediaController's transport controls no route to the session (its
     * binder is a null proxy), so this delivers the call where the system would: the session's
     * callback stub, as a controller's play()/pause() arrives.
     */
    private void transport(String call) throws Exception {
        // Reads the service's private session field by reflection, then the framework session's
        // callback stub inside it.
        Field session = MusicPlayerService.class.getDeclaredField("mMediaSessionCompat");
        session.setAccessible(true);
        Object framework = ((MediaSessionCompat) session.get(service)).getMediaSession();
        Field stubField = MediaSession.class.getDeclaredField("mCbStub");
        stubField.setAccessible(true);
        Object stub = stubField.get(framework);
        // The stub's methods take the caller's package name, pid and uid, so the call passes this
        // process's own values.
        Method method = stub.getClass().getMethod(call, String.class, int.class, int.class);
        // Lets invoke go through even when the stub's class itself is not public.
        method.setAccessible(true);
        method.invoke(stub, app.getPackageName(), Process.myPid(), Process.myUid());
        idle(1100);
    }

    @Test
    public void sessionTransportControlsPauseAndPlay() throws Exception {
        play(0);
        transport("onPause");
        assertFalse(playing());
        transport("onPlay");
        assertPlays("A");
    }

    @Test
    public void headsetUnplugPauses() {
        play(0);
        // State 1 is a plug-in and leaves playback alone; state 0 is an unplug and pauses.
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(playing());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(playing());
    }

    @Test
    public void callPausesAndResumesAfterIt() {
        play(0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric keeps the listener the service registered; null here would mean the service
        // never listened for calls.
        PhoneStateListener listener = shadowOf(telephony).getListener();
        assertNotNull(listener);
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        idle(1100);
        assertFalse(playing());
        listener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        idle(1100);
        assertPlays("A");
    }

    @Test
    public void transientFocusLossPausesAndGainResumesAfterASecond() {
        play(0);
        // A transient loss pauses; on gain the player stays paused at 500 ms and plays by 1100 ms,
        // so resuming waits between those times.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle(1100);
        assertFalse(playing());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(500);
        assertFalse(playing());
        idle(600);
        assertPlays("A");
    }

    @Test
    public void finishedSongAdvancesAndPlaysNextOnlyWhilePlayingFirst() {
        play(2);
        // Runs past song C's end plus time for the change; the position wraps from 2 to 0 and A
        // plays.
        idle(Launcher.SONG_DURATION + 1000);
        assertEquals(0, Constant.positionSongToPlay);
        assertPlays("A");

        Constant.isPlayingFirst = false;
        // With isPlayingFirst false, A's end moves the position to 1 but nothing plays, and the
        // player keeps A's data source.
        idle(Launcher.SONG_DURATION);
        assertEquals(1, Constant.positionSongToPlay);
        assertFalse(playing());
        assertEquals(DataSource.toDataSource("/music/A.mp3"), shadowOf(service.getMediaPlayer()).getDataSource());
    }

    /**
     * Counts only progress-tick messages; class and method are public so EventBus can find the
     * subscriber.
     */
    public static class Ticks {
        public int count;

        @Subscribe
        public void onEvent(MessageEvent event) {
            if ("volum_booster_update_currentime".equals(event.getMessage())) {
                count++;
            }
        }
    }

    @Test
    public void progressTicksStopWhileTheSeekBarIsDragged() {
        Ticks ticks = new Ticks();
        EventBus.getDefault().register(ticks);
        try {
            play(0);
            // Ticks arrive during play's 1100 ms wait.
            assertTrue(ticks.count > 0);
            EventBus.getDefault().post(new MessageEvent("volum_booster_start_change_seekbar"));
            // Reset after the drag-start message so the count holds only ticks sent while
            // dragging.
            ticks.count = 0;
            idle(1000);
            assertEquals(0, ticks.count);
            EventBus.getDefault().post(new MessageEvent("volum_booster_stop_change_seekbar"));
            idle(1000);
            assertTrue(ticks.count > 0);
        } finally {
            // Unregisters even on failure, since the default bus is shared with later tests.
            EventBus.getDefault().unregister(ticks);
        }
    }

    @Test
    public void destroyReleasesPlayerEffectsTicksAndCallListeners() {
        Ticks ticks = new Ticks();
        EventBus.getDefault().register(ticks);
        try {
            play(0);
            service.onStartCommand(new Intent(app, MusicPlayerService.class), 0, 2);
            // Keeps a reference before onDestroy so the released player's state can still be
            // checked.
            MediaPlayer player = service.getMediaPlayer();
            service.onDestroy();
            ticks.count = 0;
            idle(1000);
            assertEquals(0, ticks.count);
            // END is the shadow's released state.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
            assertEquals(null, service.getEqualizer());
            TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the shadow's private registration map; an empty map means the service removed
            // its call listener.
            Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
            assertTrue(listeners.isEmpty());
        } finally {
            EventBus.getDefault().unregister(ticks);
        }
    }

    @Test
    public void toggleInABrokenPlayerStateLeavesAPlayerThatPlaysTheNextSong() {
        play(0);
        MediaPlayer broken = service.getMediaPlayer();
        // EMULATE makes calls in an invalid state act like a real player's error paths rather than
        // throwing, and END puts the player in its released state.
        shadowOf(broken).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        shadowOf(broken).setState(ShadowMediaPlayer.State.END);
        broadcast(new Intent("volume_booster_play"));
        // After toggling the broken player the service still holds a player with the same audio
        // session id, and the next play must still work.
        assertEquals(broken.getAudioSessionId(), service.getMediaPlayer().getAudioSessionId());
        play(1);
        assertPlays("B");
    }

    @Test
    public void unreadablePlaylistIsSkippedThroughOnceThenStops() {
        for (String name : new String[] {"A", "B", "C"}) {
            // Every song's setDataSource now throws, so each song in the playlist fails to load.
            ShadowMediaPlayer.addException(DataSource.toDataSource("/music/" + name + ".mp3"), new IOException());
        }
        service.playSong(Constant.mListSongPlaylist.get(0));
        // Runs one task at a time with a fixed cap of 30, so a loop that kept retrying would end
        // instead of idling forever.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // One toast per unreadable song: three means the playlist was passed through once and then
        // stopped.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void savedEffectsAreAppliedOnAFreshStart() {
        // Values are stored as strings; the test expects "1" to turn the equalizer on and the
        // other saved numbers to give bass 500, virtualizer 1000 and the large-hall preset.
        app.getSharedPreferences("VolumeBoosterProSharesPrefrencesUtil", 0).edit()
                .putString("turnON_OFEQUALIZER", "1")
                .putString("numnberProgressBassBooster", "9")
                .putString("numnberProgressVirtualize", "18")
                .putString("numberPresetReverb", "1").commit();
        // A new process: nothing has built SharedPreferencesUtil2 yet.
        SharedPreferencesUtil2.mSP = null;
        // Clears the cached static prefs so the new service reads the file just written.
        SharedPreferencesUtil2.mEditor = null;
        // create() runs only onCreate, which must apply the saved effects itself.
        MusicPlayerService fresh = Robolectric.buildService(MusicPlayerService.class).create().get();
        assertTrue(fresh.getEqualizer().getEnabled());
        assertTrue(fresh.getmBassbooter().getEnabled());
        assertEquals(500, fresh.getmBassbooter().getRoundedStrength());
        assertEquals(1000, fresh.getmVirtualizer().getRoundedStrength());
        assertEquals(PresetReverb.PRESET_LARGEHALL, fresh.getmReverb().getPreset());
    }
}
