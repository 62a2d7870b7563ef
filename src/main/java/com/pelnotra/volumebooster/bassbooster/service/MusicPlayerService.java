/*
 * Plays songs from the shared playlist in Constant through one static MediaPlayer. Equalizer, bass
 * boost, virtualizer and preset reverb effects sit on the player's audio session and are set from
 * saved preferences. Commands arrive from notification buttons, the media session callback,
 * headset unplugging, phone calls and audio focus changes, and they all lead to playSong,
 * playMedia/pauseMedia and clickNextMusic/clickPreMusic, which move Constant.positionSongToPlay
 * and wrap at the playlist ends. Player, effects and notification views are static, and the
 * service posts play, pause, song-info and time events on the EventBus. onCreate must run before
 * any control, and showNotification, which playSong calls, must run before the play/pause toggles.
 */
package com.pelnotra.volumebooster.bassbooster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.object.MessageEvent;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.query.DataQueryFromMediaStore;
import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;
import com.pelnotra.volumebooster.bassbooster.utils.FileUtil;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil2;
import com.pelnotra.volumebooster.bassbooster.utils.ToastUtil;
import com.pelnotra.volumebooster.bassbooster.utils.Utilities;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bound to its own MediaPlayer, AudioManager and session callbacks, so the single instance reacts
 * to player completion, preparation and focus changes as well as to explicit commands.
 */
public class MusicPlayerService extends MediaBrowserServiceCompat implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener {
    /**
     * Notification id used by notify and cancel, and by the startForeground call in
     * showNotification.
     */
    public static final int STATUS_BAR_NOTIFICATION = 10000;
    /**
     * The one player, reached statically. createMedia creates it and the illegal-state branch of
     * clickPlayMusic replaces it.
     */
    public static MediaPlayer mMediaPlayer;
    /**
     * Set to the running instance in onCreate and returned by getInstance. It is null before the
     * service is first created.
     */
    public static MusicPlayerService mPlayListControlService;
    /**
     * Assigned only in the pre-API-16 branch of showNotification. The close action and onDestroy
     * set it back to null.
     */
    public static NotificationManager notificationmanager;
    /**
     * Shared handler that runs mUpdateTimeTask and the one-second delayed resume after an audio
     * focus gain.
     */
    private static Handler mHandler = new Handler();
    /**
     * The effect fields are static and start as null. createMedia creates them on the player's
     * audio session and onDestroy releases them. They keep their old value if their constructor
     * throws.
     */
    public static Equalizer mEqualizer = null;
    public static BassBoost mBassbooter = null;
    public static Virtualizer mVirtualizer = null;
    public static String TAG = "Volume";
    public SongsMusicStruct currentSong;
    public static PresetReverb mReverb = null;
    /**
     * Compact and expanded notification layouts. showNotification rebuilds both for each song, and
     * the play/pause paths only swap the play icon before posting the notification again.
     */
    static RemoteViews views;
    static RemoteViews bigViews;
    CommucationMusicService musicService;
    SharedPreferencesUtil2 sPre;
    /**
     * Notification posted on API 16 and above, while statusBuilder is used below that level. Both
     * are built in showNotification and reused when the play icon changes.
     */
    Notification status;
    NotificationCompat.Builder statusBuilder;
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * Set when a transient focus loss paused playback, so that the next focus gain resumes it.
     */
    private boolean isAudioLostTransient;
    private PhoneStateListener phoneStateListener;
    private TelephonyManager telephonyManager;
    /**
     * True only while a call paused playback, so the idle state resumes only what the call
     * stopped.
     */
    private boolean isPausedInCall = false;
    // Songs that failed to open in a row; playSong stops skipping once the whole playlist failed.
    private int failedSongs = 0;

    /**
     * Posts the current position roughly every 100 ms while scheduled. It reschedules itself at
     * the end, so it runs until mHandler.removeCallbacks(mUpdateTimeTask) is called, as playSong,
     * the seek-bar start event and onDestroy do.
     */
    public Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long currentDuration = 0;
            // If the player rejects getCurrentPosition in its current state, the position stays 0
            // and the tick still posts.
            try {
                currentDuration = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int progress = Utilities.getProgressPercentage(currentDuration, mMediaPlayer.getDuration());
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_UPDATE_TIME, Utilities.milliSecondsToTimer(currentDuration), progress));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reschedule sits outside both try blocks, so an error in one tick does not end
            // the updates.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Callback type that setListener stores.
     */
    public interface CommucationMusicService {
        void startSongNext();
    }

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate MusicPlayerService");
        super.onCreate();
        // The instance is published before createMedia, so getInstance already returns it while
        // the player and effects are being set up.
        mPlayListControlService = this;
        // Builds the preferences that SharedPreferencesUtil2's statics read in createMedia.
        sPre = new SharedPreferencesUtil2(this);
        // The player must exist before the session and receivers, whose handlers call it.
        createMedia();
        initMediaSession();
        try {
            // The isRegistered check avoids the exception that EventBus throws when the same
            // subscriber registers twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        // ACTION_HEADSET_PLUG is a sticky broadcast, so headsetReceiver also gets the current
        // headset state right after it registers.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        IntentFilter intentFilterControl = new IntentFilter();
        intentFilterControl.addAction(Constant.ACTION_CLOSE_NOTIFICATION);
        intentFilterControl.addAction(Constant.ACTION_PRE);
        intentFilterControl.addAction(Constant.ACTION_PLAY);
        intentFilterControl.addAction(Constant.ACTION_PAUSE);
        intentFilterControl.addAction(Constant.ACTION_NEXT);
        intentFilterControl.addAction(Constant.ACTION_CLICK_NOTIFICATION);
        // These actions must match the Intents built in showNotification.
        registerReceiver(controlPlayerReceiver, intentFilterControl);
    }

    public PresetReverb getmReverb() {
        return mReverb;
    }

    public static MusicPlayerService getInstance() {
        return mPlayListControlService;
    }

    /**
     * Dragging the seek bar stops the position updates so they do not overwrite the user's drag.
     * Releasing it restarts them after 100 ms.
     */
    @Subscribe
    public void getEventBus(MessageEvent entity) {
        switch (entity.getMessage()) {
            case Constant.ACTION_START_CHANGE_SEEKBAR:
                mHandler.removeCallbacks(mUpdateTimeTask);
                break;
            case Constant.ACTION_STOP_CHANGE_SEEKBAR:
                updateProgressBar();
                break;
            default:
                break;
        }
    }

    /**
     * Tears down in order: event and broadcast listeners first, then the call listener, the
     * session and the effects, and the player last, because the effects are bound to its audio
     * session.
     */
    @Override
    public void onDestroy() {
        Log.e("music service", "onDestroy: ");
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (EventBusException e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
        unregisterReceiver(headsetReceiver);
        unregisterReceiver(controlPlayerReceiver);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mMediaSessionCompat != null) {
            mMediaSessionCompat.release();
            mMediaSessionCompat = null;
        }
        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }
        if (mBassbooter != null) {
            mBassbooter.release();
            mBassbooter = null;
        }
        if (mVirtualizer != null) {
            mVirtualizer.release();
            mVirtualizer = null;
        }
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        // On API 16 and above, stopForeground(true) also removes the foreground notification.
        // Below that, closeNotification cancels it and pauses.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mMediaPlayer.pause();
            stopForeground(true);
        } else {
            closeNotification();
        }
        mMediaPlayer.release();
        notificationmanager = null;
        // -1 marks that no playlist entry is current.
        Constant.positionSongToPlay = -1;
        super.onDestroy();
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public Equalizer getEqualizer() {
        return mEqualizer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.d(TAG, "onStartCommand");
            // A new PhoneStateListener is created and registered on every start command, in
            // place of the one before it.
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            if (mMediaPlayer != null) {
                                // Playback resumes only if this listener paused it, so music that
                                // was already paused before the call stays paused.
                                if (isPausedInCall) {
                                    isPausedInCall = false;
                                    playMedia(false);
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            // Ringing and an active call both pause with a fade and record that
                            // the pause came from the call.
                            if (mMediaPlayer.isPlaying()) {
                                pauseMedia();
                                isPausedInCall = true;
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart(intent, startId);
        // START_STICKY_COMPATIBILITY asks the system to restart the service after it is killed,
        // with the weaker guarantees of older platforms.
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * The first tick runs after 100 ms, and mUpdateTimeTask then keeps itself going.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public BassBoost getmBassbooter() {
        return mBassbooter;
    }

    /**
     * Builds a new player with this service as its listener, then creates the effects on its audio
     * session at priority 0 and applies the saved settings.
     */
    public void createMedia() {
        Log.e(TAG, "createMedia");
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // If one of these three constructors throws, the ones after it are not created and
            // keep their earlier value.
            mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
            mBassbooter = new BassBoost(0, mMediaPlayer.getAudioSessionId());
            mVirtualizer = new Virtualizer(0, mMediaPlayer.getAudioSessionId());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mReverb = new PresetReverb(0, mMediaPlayer.getAudioSessionId());
        try {
            // When the saved switch is "1", all four effects are enabled and given the saved
            // strengths and preset. Any other value disables them.
            if (SharedPreferencesUtil2.getturnON_OFEQUALIZER().equals("1")) {
                mEqualizer.setEnabled(true);
                mReverb.setEnabled(true);
                mBassbooter.setEnabled(true);
                mVirtualizer.setEnabled(true);
                mReverb.setPreset((short) Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()));
                // The stored knob progress 0..18 is scaled as the equalizer tab does; 9 gives
                // 9 * 1000 / 18 = 500.
                mBassbooter.setStrength((short) (Integer.parseInt(SharedPreferencesUtil2.getnumnberProgressBassBooster()) * 1000 / 18));
                // Uses the same 0..18 scaling as the bass boost, so 18 gives 18 * 1000 / 18 =
                // 1000.
                mVirtualizer.setStrength((short) (Integer.parseInt(SharedPreferencesUtil2.getnumnberProgressVirtualize()) * 1000 / 18));
                // Attaches the effect with the bass boost's id as an auxiliary effect, at full
                // send level 1.0.
                mMediaPlayer.attachAuxEffect(mBassbooter.getId());
                mMediaPlayer.setAuxEffectSendLevel(1.0f);
                // Maps the stored preset number 0..6 to a PresetReverb constant and replaces the
                // raw cast above. For example, "3" becomes PRESET_MEDIUMHALL. A number outside
                // 0..6 keeps the raw value, and each branch writes the same number back.
                if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 0) {
                    mReverb.setPreset(PresetReverb.PRESET_NONE);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 1) {
                    SharedPreferencesUtil2.setnumberPresetReverb("1");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 2) {
                    SharedPreferencesUtil2.setnumberPresetReverb("2");
                    mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 3) {
                    SharedPreferencesUtil2.setnumberPresetReverb("3");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 4) {
                    SharedPreferencesUtil2.setnumberPresetReverb("4");
                    mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 5) {
                    SharedPreferencesUtil2.setnumberPresetReverb("5");
                    mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
                } else if (Integer.parseInt(SharedPreferencesUtil2.getnumberPresetReverb()) == 6) {
                    SharedPreferencesUtil2.setnumberPresetReverb("6");
                    mReverb.setPreset(PresetReverb.PRESET_PLATE);
                }
            } else {
                mEqualizer.setEnabled(false);
                mReverb.setEnabled(false);
                mBassbooter.setEnabled(false);
                mVirtualizer.setEnabled(false);
            }
        } catch (Exception e) {
            // A parse failure or a null effect ends the setup here, and the effects keep whatever
            // was applied before the failure.
            e.printStackTrace();
        }
    }

    public Virtualizer getmVirtualizer() {
        return mVirtualizer;
    }

    /**
     * Pauses at once with no fade and tells the UI. One second later the session pause updates the
     * session state and the notification, and by then the player is no longer playing.
     */
    private void headsetDisconnected() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMediaSessionCompat.getController().getTransportControls().pause();
            }
        }, 1000);
    }

    /**
     * Returns null, so binding to this service yields no binder.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts at 1, so nothing pauses until an unplug follows a plug.
     */
    private int headsetSwitch = 1;
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        private boolean headsetConnected = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace: unplugged at start (state 0, not connected) changes nothing. A plug (state 1)
            // sets connected with switch 1. An unplug (state 0) sets switch 0 and pauses. The
            // switch stays 0 after that, so any later broadcast that is not a plug pauses again.
            if (intent.hasExtra("state")) {
                if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
                    headsetConnected = false;
                    headsetSwitch = 0;
                } else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
                    headsetConnected = true;
                    headsetSwitch = 1;
                }
            }
            if (headsetSwitch == 0) {
                headsetDisconnected();
            }
        }
    };

    /**
     * Asks for lasting focus on the music stream. Later focus changes are delivered to
     * onAudioFocusChange.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(MusicPlayerService.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * The session handles media buttons and transport controls through mMediaSessionCallback. Its
     * token is given to MediaBrowserServiceCompat, which needs one set.
     */
    private void initMediaSession() {
        ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);
        mMediaSessionCompat = new MediaSessionCompat(getApplicationContext(), "VolumeBoosterMusicService", mediaButtonReceiver, null);
        mMediaSessionCompat.setCallback(mMediaSessionCallback);
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setClass(this, MediaButtonReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
        mMediaSessionCompat.setMediaButtonReceiver(pendingIntent);
        setSessionToken(mMediaSessionCompat.getSessionToken());
    }

    private MediaSessionCompat.Callback mMediaSessionCallback = new MediaSessionCompat.Callback() {
        final static String TAG = "MediaSession";

        @Override
        public void onPlay() {
            super.onPlay();
            // If focus is denied, the session stays as it was and nothing plays.
            if (!successfullyRetrievedAudioFocus()) {
                return;
            }
            mMediaSessionCompat.setActive(true);
            setMediaPlaybackState(PlaybackStateCompat.STATE_PLAYING);

            // Starts the player only if it is stopped. After playSong, onPrepared has usually
            // started it already, so the delayed play() only updates the state and the
            // notification.
            if (!mMediaPlayer.isPlaying()) {
                playMedia(false);
                EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PLAY));
                Log.e(TAG, "ACTION_PAUSE: ");
            }
            Log.e(TAG, "onPlay: ");
            // Needs the RemoteViews from showNotification, so a session play before the first song
            // throws here.
            views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
            bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // Foreground id 500 differs from STATUS_BAR_NOTIFICATION, used in showNotification.
                startForeground(500, status);
            } else {
                notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            try {
                setMediaPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                if (mMediaPlayer.isPlaying()) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    Log.e(TAG, "ACTION_PLAY: ");
                }
                Log.e(TAG, "onPause: ");
                views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                Log.d("Player Service", "Pause");
                // A pause that came from the notification's close button does not post the
                // notification again. The flag is cleared after it is used once.
                if (!clickCloseNotifi) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                }
                clickCloseNotifi = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("Player Service", "Play");
        }

        @Override
        public void onSkipToNext() {
            clickNextMusic();
        }

        @Override
        public void onSkipToPrevious() {
            clickPreMusic();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Stopping the service leads to onDestroy, which releases the player and the effects.
            MusicPlayerService.this.stopSelf();
        }
    };

    /**
     * Builds the session metadata for the song at Constant.positionSongToPlay on a pool thread, so
     * loading the album art does not block the caller.
     */
    private void initMediaSessionMetadata() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
                    // The same album art is loaded three times, once each for the display icon,
                    // album art and art keys.
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                            FileUtil.loadBitmapFromUri(MusicPlayerService.this, DataQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getIdAbum()), null));

                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                            FileUtil.loadBitmapFromUri(MusicPlayerService.this, DataQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getIdAbum()), null));

                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART,
                            FileUtil.loadBitmapFromUri(MusicPlayerService.this, DataQueryFromMediaStore.getAlbumartURI(MusicPlayerService.this, Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getIdAbum()), null));
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE,
                            Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getNameSong());
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                            Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getNameArtist());
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM,
                            Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getAlbum());
                    // The track number counts from 1; the track count is the playlist size.
                    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, Constant.positionSongToPlay + 1);
                    metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, Constant.mListSongPlaylist.size());

                    mMediaSessionCompat.setMetadata(metadataBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Position is unknown and the speed is 0. Only the state and the allowed actions are reported.
     */
    private void setMediaPlaybackState(int state) {
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(getAvailablePlayerLockScreenActions());
        playbackstateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
        mMediaSessionCompat.setPlaybackState(playbackstateBuilder.build());
    }

    /**
     * The actions the lock screen and media controls may offer, joined into one bitmask.
     */
    private long getAvailablePlayerLockScreenActions() {
        return PlaybackStateCompat.ACTION_PLAY_PAUSE
                | PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                | PlaybackStateCompat.ACTION_PAUSE;
    }

    /**
     * Fades the volume from 1.0 down in steps of 0.1, 30 ms apart, for roughly 0.3 s on a pool
     * thread. It then pauses on the main thread in onPostExecute. The volume stays at the last
     * faded level.
     */
    public void pauseMedia() {
        if (mMediaPlayer.isPlaying()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                        mMediaPlayer.setVolume(i, i);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mMediaPlayer.pause();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Starts the player on the calling thread in onPreExecute, then raises the volume from 0 in
     * steps of 0.1, 30 ms apart. It does nothing if the player is already playing.
     */
    public void playMedia(boolean updateProgressbar) {
        if (!mMediaPlayer.isPlaying()) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mMediaPlayer.start();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    for (float i = 0.0f; i < 1.0f; i += 0.1f) {
                        mMediaPlayer.setVolume(i, i);
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Only callers that pass true restart the position updates. Calls from the session,
            // the phone listener and clickPlayMusic pass false.
            if (updateProgressbar) {
                updateProgressBar();
            }
        }
    }

    /**
     * Reports false instead of throwing if the player's state rejects isPlaying.
     */
    public boolean isPlaying() {
        try {
            return mMediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public void playSong(SongsMusicStruct songStruct) {

        // Saves the song's title, duration and playlist index to preferences before loading it.
        SharedPreferencesUtil.setTagValueStr(this, "CURRENT_TITLE", songStruct.getNameSong());
        SharedPreferencesUtil.setTagValueLong(this, "CURRENT_DURATION", songStruct.getDurationSong());
        SharedPreferencesUtil.setTagValueInt(this, "CURRENT_POSTION", Constant.positionSongToPlay);

        // Stops the position updates, then reset returns the player to idle so that setDataSource
        // is allowed.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mMediaPlayer.reset();
        try {
            EventBus.getDefault().post(new MessageEvent(Constant.ACTION_UPDATE_SONG_INFO));
            // The notification is built before loading, so it shows the new song even if loading
            // fails.
            showNotification(this, songStruct.getNameSong(), songStruct.getNameArtist());
            try {
                mMediaPlayer.setDataSource(songStruct.getSongpath());
                failedSongs = 0;
                // Preparation runs in the background, and onPrepared starts playback and the
                // position updates.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                initMediaSessionMetadata();
                // One second later, the session play marks the session active and playing and
                // posts the notification.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMediaSessionCompat.getController().getTransportControls().play();
                    }
                }, 1000);
            } catch (IOException e) {
                // A missing or unreadable file skips to the next song, until every song of the
                // playlist has failed once.
                ToastUtil.showToast(getApplicationContext(), "mp3 not found");
                e.printStackTrace();
                // With 3 songs, the first and second failures in a row give 1 and 2, which are
                // below 3, so playback moves on. The third gives 3 and stops.
                if (++failedSongs < Constant.mListSongPlaylist.size()) {
                    clickNextMusic();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                ToastUtil.showToast(this, "Can not play this Song");
                clickNextMusic();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between playing and paused. Each direction tells the UI at once, tells the session
     * one second later, swaps the notification's play icon and posts the notification again.
     */
    public void clickPlayMusic() {
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By the time this runs the fade of about 0.3 s has finished, so the
                            // session's onPause finds the player stopped and only updates its
                            // state.
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_play);
                    Log.d("Player Service", "Pause");
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status);
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                    Log.d("Player Service", "Pause");
                }

            } else {
                if (mMediaPlayer != null) {
                    playMedia(false);
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PLAY));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().play();
                        }
                    }, 1000);
                    views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        startForeground(500, status); // Customview for notification
                    } else {
                        notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
                    }
                    Log.d("Player Service", "Play");
                }
            }
        } catch (IllegalStateException e) {
            // After an illegal-state error, the player is replaced by one on the same audio
            // session, so the effects stay on it, with the listeners that act on songs.
            int audioSessionId = mMediaPlayer.getAudioSessionId();
            mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioSessionId(audioSessionId);
            mMediaPlayer.setOnCompletionListener(MusicPlayerService.this);
            mMediaPlayer.setOnPreparedListener(MusicPlayerService.this);
            mMediaPlayer.setOnErrorListener(MusicPlayerService.this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            e.printStackTrace();
        }
    }

    /**
     * Fades out, then on the main thread moves to the next index and plays it. At the last index
     * it wraps to 0; for example, index 4 of 5 goes to 0.
     */
    public void clickNextMusic() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (Constant.positionSongToPlay < Constant.mListSongPlaylist.size() - 1) {
                    Constant.positionSongToPlay++;
                } else {
                    Constant.positionSongToPlay = 0;
                }
                playSong(Constant.mListSongPlaylist.get(Constant.positionSongToPlay));
                // Restores full volume after the fade-out, because playSong does not reset the
                // volume.
                mMediaPlayer.setVolume(1f, 1.0f);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fades out, then moves to the previous index. At index 0 it wraps to the last one; for
     * example, with 5 songs, 0 goes to 4.
     */
    public void clickPreMusic() {
        Log.d("btnPrevious", "btnPrevious");
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (float i = 1.0f; i > 0.0f; i -= 0.1f) {
                    mMediaPlayer.setVolume(i, i);
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (Constant.positionSongToPlay > 0) {
                    Constant.positionSongToPlay--;
                } else {
                    Constant.positionSongToPlay = Constant.mListSongPlaylist.size() - 1;
                }
                playSong(Constant.mListSongPlaylist.get(Constant.positionSongToPlay));
                mMediaPlayer.setVolume(1f, 1.0f);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Advances the index with the same wrap as clickNextMusic but without a fade. It starts the
     * next song only when Constant.isPlayingFirst is true; otherwise only the index moves.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("Music", "onCompletion");
        if (Constant.positionSongToPlay < Constant.mListSongPlaylist.size() - 1) {
            Constant.positionSongToPlay++;
        } else {
            Constant.positionSongToPlay = 0;
        }
        try {
            if (Constant.isPlayingFirst) {
                playSong(Constant.mListSongPlaylist.get(Constant.positionSongToPlay));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false means the MediaPlayer then calls onCompletion, so a playback error moves on
     * to the next song.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Runs when prepareAsync from playSong finishes. Playback starts and the position updates
     * resume.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mMediaPlayer.start();
        updateProgressBar();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Cancels the pre-API-16 notification and pauses directly without a fade. It needs
     * notificationmanager, which only showNotification's pre-API-16 branch sets.
     */
    public void closeNotification() {
        notificationmanager.cancel(STATUS_BAR_NOTIFICATION);
        Log.e("Close", "Pause");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Set when focus loss allows ducking, so the next gain only restores the volume instead of
     * toggling playback.
     */
    private boolean isNewNotifySound = false;

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Trace: after a transient loss, a gain resumes through clickPlayMusic one second later.
        // After ducking, a gain only restores volume 1.0. With neither flag set, a gain while
        // playing goes through clickPlayMusic, which toggles to paused.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isAudioLostTransient) {
                    if (!mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickPlayMusic();
                            }
                        }, 1000);
                        // The flag clears only when the player is stopped at the time of the gain.
                        isAudioLostTransient = false;
                    }
                } else if (!isNewNotifySound) {
                    if (mMediaPlayer.isPlaying()) {
                        clickPlayMusic();
                    }
                }
                isNewNotifySound = false;
                mMediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Pauses through the toggle and remembers that the loss was transient, so the next
                // gain resumes playback.
                if (mMediaPlayer.isPlaying()) {
                    clickPlayMusic();
                    isAudioLostTransient = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mMediaPlayer != null) {
                    // Ducking lowers both channels to 0.3 while playback continues.
                    mMediaPlayer.setVolume(0.3f, 0.3f);
                }
                isNewNotifySound = true;
                break;
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null refuses every media browser connection, so no client can browse.
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    /**
     * Decodes the default disc image. Any Error or Exception, such as running out of memory, is
     * swallowed and null is returned.
     */
    public Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.disk_player, options);
        } catch (Error | Exception ee) {
        }
        return bm;
    }

    /**
     * Builds both layouts with the song and artist names and the button intents. It then either
     * starts the service in the foreground (API 16 and above) or posts a plain notification.
     */
    private void showNotification(Context context, String nameSong, String nameSinger) {
        views = new RemoteViews(getPackageName(), R.layout.notification_music_bar);
        bigViews = new RemoteViews(getPackageName(), R.layout.notification_music_bar_big);
        Log.e("ProlinkImage", DataQueryFromMediaStore.getAlbumartURI(this, Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getIdAbum()) + "");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All the pending intents share request code 100 but carry different actions, so the
        // system keeps them apart. The actions match the filter that onCreate registers.
        PendingIntent piContent = PendingIntent.getActivity(context, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent previousIntent = new Intent(Constant.ACTION_PRE);
        PendingIntent ppreviousIntent = PendingIntent.getBroadcast(context, 100,
                previousIntent, 0);

        Intent playIntent = new Intent(Constant.ACTION_PLAY);
        PendingIntent pplayIntent = PendingIntent.getBroadcast(context, 100,
                playIntent, 0);

        Intent nextIntent = new Intent(Constant.ACTION_NEXT);
        PendingIntent pnextIntent = PendingIntent.getBroadcast(context, 100,
                nextIntent, 0);

        Intent closeIntent = new Intent(Constant.ACTION_CLOSE_NOTIFICATION);
        PendingIntent pcloseIntent = PendingIntent.getBroadcast(context, 100,
                closeIntent, 0);

        views.setOnClickPendingIntent(R.id.layout_notification, piContent);
        bigViews.setOnClickPendingIntent(R.id.layout_notification, piContent);

        views.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        views.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        // Only the expanded layout has a previous button.
        bigViews.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        views.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // A song is about to play, so the button starts as the pause icon.
        views.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);
        bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_notifi_pause);

        views.setTextViewText(R.id.status_bar_track_name, nameSong);
        bigViews.setTextViewText(R.id.status_bar_track_name, nameSong);

        views.setTextViewText(R.id.status_bar_artist_name, nameSinger);
        bigViews.setTextViewText(R.id.status_bar_artist_name, nameSinger);

        // Custom-view foreground notification from API 16 on
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            status = new Notification.Builder(context).build();
            status.contentView = views;
            status.bigContentView = bigViews;
            status.flags = Notification.FLAG_AUTO_CANCEL;
            status.icon = R.mipmap.ic_launcher;
            // From here on the service runs in the foreground with id STATUS_BAR_NOTIFICATION.
            // Later play/pause paths reissue the notification with id 500.
            startForeground(STATUS_BAR_NOTIFICATION, status);
        } else {
            statusBuilder = new NotificationCompat.Builder(context).setTicker("iMusic").setAutoCancel(true).setContent(views);

            // The only place that sets notificationmanager, so the pre-API-16 close and toggle
            // paths depend on this branch having run.
            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(STATUS_BAR_NOTIFICATION, statusBuilder.build());
        }
    }

    /**
     * Set by the close action and read once by the session's onPause, which clears it.
     */
    public boolean clickCloseNotifi = false;

    /**
     * Stores the callback in musicService.
     */
    public void setListener(CommucationMusicService musicService) {
        this.musicService = musicService;
    }

    /**
     * Turns notification button broadcasts into player commands, one per action. An
     * IllegalStateException from the player is logged and dropped.
     */
    public BroadcastReceiver controlPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Constant.ACTION_PLAY)) {
                    clickPlayMusic();
                    Log.e("Playcontrol", "play/pause");
                } else if (intent.getAction().equals(Constant.ACTION_NEXT)) {
                    clickNextMusic();
                } else if (intent.getAction().equals(Constant.ACTION_PRE)) {
                    clickPreMusic();
                    Log.e("Playcontrol", "pre");
                } else if (intent.getAction().equals(Constant.ACTION_CLOSE_NOTIFICATION)) {
                    Log.e("Close", "Pause");
                    pauseMedia();
                    EventBus.getDefault().post(new MessageEvent(Constant.ACTION_PAUSE));
                    // Set before the delayed session pause, so that onPause does not post the
                    // notification again.
                    clickCloseNotifi = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMediaSessionCompat.getController().getTransportControls().pause();
                        }
                    }, 1000);
                    // Removes the notification. On API 16 and above the service also leaves the
                    // foreground.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                        stopForeground(true);
                    else
                        closeNotification();
                    notificationmanager = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    };
}
