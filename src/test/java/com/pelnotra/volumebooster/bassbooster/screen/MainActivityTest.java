/*
 * Runs MainActivity under Robolectric against a fake media store of three songs and checks what a
 * user meets. That covers the permission request and its refusal, the notification policy step,
 * the scan filling Constant.mListSongPlaylist and the player bar, playback through
 * MusicPlayerService, the library panel and its tabs, the drawer and the settings screen. setUp
 * makes AsyncTasks run inline and resets the static playlist, which outlives each activity. Most
 * tests grant permissions, launch through Launcher, then advance the main looper's clock with idle
 * so posted work and animations finish before the checks.
 */
package com.pelnotra.volumebooster.bassbooster.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.FakeMediaStore;
import com.pelnotra.volumebooster.bassbooster.Launcher;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.adapter.SimpleFragmentPagerAdapter;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The main screen's jobs as a user meets them: permissions, the song scan and the player bar, the
 * library panel and its taps, the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept where a test drives the lifecycle, to pause, destroy or restart the same activity.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runnable::run makes each AsyncTask execute on the calling thread, so the scan completes
        // inside the call that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The playlist is static; a fresh list keeps songs from an earlier test out.
        Constant.mListSongPlaylist = new ArrayList<>();
        FakeMediaStore.install()
                .addSong("Alpha", "Ann", "First", 1)
                .addSong("Beta", "Bob", "Second", 2)
                .addSong("Gamma", "Ann", "Third", 3);
    }

    private void launch() {
        Launcher.grantPermissions();
        main = Launcher.launch();
        activity = main.get();
    }

    private void idle(int millis) {
        // Moves the paused main looper's clock forward by millis, running every task that falls
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DataSource playing() {
        MusicPlayerService service = MusicPlayerService.getInstance();
        // null whenever the service is not playing, so a paused player compares as null.
        return service.isPlaying() ? shadowOf(service.getMediaPlayer()).getDataSource() : null;
    }

    private static DataSource song(String title) {
        // The path the fake store gives each song, as the scan test shows for Gamma.
        return DataSource.toDataSource("/music/" + title + ".mp3");
    }

    private SimpleFragmentPagerAdapter library() {
        return (SimpleFragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    @Test
    public void permissionRefusalClosesAndGrantSetsUp() {
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // Launched without grantPermissions, so the screen asks, and the answers are fed in by
        // hand.
        activity = Launcher.launch().get();
        // One refusal among the three is enough to close the screen.
        activity.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        activity = Launcher.launch().get();
        // A cancelled request answers with empty arrays.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertTrue(activity.isFinishing());

        activity = Launcher.launch().get();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A grant of READ_EXTERNAL_STORAGE alone is enough to start the scan, which fills in the
        // three songs.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertEquals(3, Constant.mListSongPlaylist.size());
        assertFalse(activity.isFinishing());

        // A later refusal still finishes the screen, even after the scan.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doNotDisturbStepAsksForAccessThenSilences() {
        launch();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, request.intent.getAction());
        // Request code 111 marks the notification policy step's result.
        assertEquals(111, request.requestCode);

        // Back without granting: the screen is not opened again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // With access granted, RESULT_OK makes the screen set the ringer to silent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(AudioManager.RINGER_MODE_SILENT,
                ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
    }

    @Test
    public void scanFillsPlaylistLabelsAndPlayingTab() {
        // A title and duration saved earlier fill the player bar before anything plays.
        SharedPreferencesUtil.setTagValueStr(RuntimeEnvironment.getApplication(), "CURRENT_TITLE", "Beta");
        SharedPreferencesUtil.setTagValueLong(RuntimeEnvironment.getApplication(), "CURRENT_DURATION", 83000);
        launch();
        // Everything granted, drawing over other apps in its settings screen: nothing is asked.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals("Alpha", Constant.mListSongPlaylist.get(0).getNameSong());
        assertEquals("/music/Gamma.mp3", Constant.mListSongPlaylist.get(2).getSongpath());
        assertEquals("Beta", text(R.id.txv_name_song));
        // 83000 ms is 83 s, shown as minutes and seconds: 01:23.
        assertEquals("01:23", text(R.id.txv_total));

        activity.findViewById(R.id.btn_list_song).performClick();
        idle(500);
        assertEquals(3, ((ListView) library().getmPlaying().getView()).getCount());
    }

    @Test
    public void playPauseAndNextWrapDriveTheService() {
        // Saved position 2 makes Gamma, the third song, the one play starts with.
        SharedPreferencesUtil.setTagValueInt(RuntimeEnvironment.getApplication(), "CURRENT_POSTION", 2);
        launch();
        activity.findViewById(R.id.btn_play).performClick();
        idle(1500);
        assertEquals(song("Gamma"), playing());

        activity.findViewById(R.id.btn_play).performClick();
        idle(1500);
        // A second press pauses, so playing() gives null.
        assertEquals(null, playing());

        activity.findViewById(R.id.btn_next).performClick();
        idle(1500);
        // Next from the last of three songs wraps around to position 0.
        assertEquals(0, Constant.positionSongToPlay);
        assertEquals(song("Alpha"), playing());
        assertEquals("Alpha", text(R.id.txv_name_song));

        // A closed screen's player bar is no longer refreshed.
        main.pause().stop().destroy();
        String shown = text(R.id.txv_current);
        idle(3000);
        assertEquals(shown, text(R.id.txv_current));
    }

    @Test
    public void libraryTapsPlayTheRightSongs() {
        launch();
        View list = activity.findViewById(R.id.btn_list_song);
        list.performClick();
        idle(500);
        ListView tracks = (ListView) library().getmSongFragment().getView();
        // Row 1 of the songs tab is Beta; performItemClick reaches the list's item click listener.
        tracks.performItemClick(tracks.getChildAt(1), 1, 1);
        idle(1500);
        assertEquals(song("Beta"), playing());
        assertEquals("Beta", text(R.id.txv_name_song));

        ViewPager pager = activity.findViewById(R.id.viewpager);
        list.performClick();
        pager.setCurrentItem(2);
        idle(500);
        // Pager item 2 is the artists tab; artist 0 is Ann, whose two songs become the playlist,
        // starting with Alpha.
        RecyclerView artists = (RecyclerView) library().getItem(2).getView();
        artists.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(1500);
        assertEquals(2, Constant.mListSongPlaylist.size());
        assertEquals(song("Alpha"), playing());

        list.performClick();
        pager.setCurrentItem(3);
        idle(500);
        RecyclerView albums = (RecyclerView) library().getItem(3).getView();
        // Pager item 3 is the albums tab; album 2 is Third, holding only Gamma, and the tap goes
        // to the row's img_albums view.
        albums.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_albums).performClick();
        idle(1500);
        assertEquals(1, Constant.mListSongPlaylist.size());
        assertEquals(song("Gamma"), playing());
    }

    @Test
    public void listButtonOpensPanelAndBackClosesIt() {
        launch();
        View panel = activity.findViewById(R.id.rl_library_music);
        activity.findViewById(R.id.btn_list_song).performClick();
        idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Open means shown and not translated.
        assertEquals(0f, panel.getTranslationY(), 0.01f);

        activity.onBackPressed();
        idle(500);
        // Back slides the panel down instead of finishing the screen.
        assertTrue(panel.getTranslationY() > 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        launch();
        activity.findViewById(R.id.btn_menu_nega).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 50 steps of 20 ms give the drawer's slide a second to finish; computeScroll is called by
        // hand because nothing draws.
        for (int i = 0; i < 50; i++) {
            // The slide moves on each draw's computeScroll.
            idle(20);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        // Rate opens the store page for the app's package id.
        assertEquals("market://details?id=com.pelnotra.volumebooster.bassbooster", nextStarted().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        navigation.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheBoostedStreamsKeptAndTheOpenBoostPageFollows() {
        SharedPreferencesUtil.setTagEnable(RuntimeEnvironment.getApplication(), "ACTIVE_ALARM", false);
        Launcher.grantPermissions();
        ActivityController<MainActivity> main = Launcher.launch();
        activity = main.get();
        ImageButton mediaIcon = activity.findViewById(R.id.mode_media);
        // With ACTIVE_MEDIA never set, the media stream counts as boosted and its icon is
        // boost_media1.
        assertEquals(R.drawable.boost_media1, shadowOf(mediaIcon.getDrawable()).getCreatedFromResId());
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchPreference) settings.findPreference("ACTIVE_ALARM")).isChecked());
        SwitchPreference media = (SwitchPreference) settings.findPreference("ACTIVE_MEDIA");
        assertTrue(media.isChecked());
        media.setChecked(false);
        // Unchecking the switch writes false under the same key, read here with a default of true.
        assertFalse(SharedPreferencesUtil.isTagEnable(settings, "ACTIVE_MEDIA", true));
        assertTrue(settings.findPreference("ACTIVE_PHONE") != null && settings.findPreference("ACTIVE_NOTI") != null);
        // Back to the main screen, whose BOOST page stayed alive.
        main.restart().start().resume();
        idle(100);
        assertEquals(R.drawable.boost_media, shadowOf(mediaIcon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the next started intent that is not the notification policy screen.
     */
    private Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The notification policy screen that onCreate opens comes first.
        while (Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }
}
