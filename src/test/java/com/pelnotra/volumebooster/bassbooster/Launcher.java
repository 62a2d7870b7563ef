package com.pelnotra.volumebooster.bassbooster;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part of a start under Robolectric: launches MainActivity as a user does and, as
 * Android does, creates and starts the MusicPlayerService it starts, after onCreate and before
 * the first layout. Every media file plays for a minute.
 */
public final class Launcher {
    public static final int SONG_DURATION = 60000;

    /** The three runtime permissions, and drawing over other apps as its settings screen grants it. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
    }

    public static ActivityController<MainActivity> launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_DURATION, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MusicPlayerService.class, service).create().startCommand(0, 1);
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
