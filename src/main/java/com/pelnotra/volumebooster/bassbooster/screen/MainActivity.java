/*
 * Runs the main screen of the audio booster. It is a fullscreen drawer layout holding four effect
 * tabs, a music library panel that slides over them, and a small player bar. onCreate builds the
 * tab fragments and wires the drawer and menu. It then either hands off to the permission flow or,
 * when all four permissions are already held, calls initView and starts GetListAllListSongTask.
 * That task fills the shared Constant.mListSongPlaylist off the main thread, then binds
 * musicPlayerService to the service singleton. The player controls read and move
 * Constant.positionSongToPlay within that list, and changer slides the library panel in or out.
 */
package com.pelnotra.volumebooster.bassbooster.screen;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.MyCenter;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.adapter.SimpleFragmentPagerAdapter;
import com.pelnotra.volumebooster.bassbooster.ads.AdCenter;
import com.pelnotra.volumebooster.bassbooster.animation.BaseCreative;
import com.pelnotra.volumebooster.bassbooster.animation.BaseObjectAnimator;
import com.pelnotra.volumebooster.bassbooster.fragment.BoosterFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.EqualizerFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.ModeFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.VisualizerFragmentBlob;
import com.pelnotra.volumebooster.bassbooster.object.AlbumMusicMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.ArtistMusicStruct;
import com.pelnotra.volumebooster.bassbooster.object.MessageEvent;
import com.pelnotra.volumebooster.bassbooster.object.SongsMusicStruct;
import com.pelnotra.volumebooster.bassbooster.query.DataQueryFromMediaStore;
import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.bassbooster.utils.Constant;
import com.pelnotra.volumebooster.bassbooster.utils.PermissionUtil;
import com.pelnotra.volumebooster.bassbooster.utils.ScreenUtil;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;
import com.pelnotra.volumebooster.bassbooster.utils.Utilities;
import com.pelnotra.volumebooster.bassbooster.utils.ViewFindUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Only results carrying this request code start the view and the song scan; results with any
     * other code go to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Stays null until GetListAllListSongTask finishes. The play button checks for null, while the
     * next and library callbacks rely on their try blocks to absorb a null service.
     */
    private MusicPlayerService musicPlayerService;


    private SlidingTabLayout mTabLayout;
    /**
     * Set by the first tap on play. Until then the one-second refresh runnable reschedules itself
     * without touching the player bar.
     */
    private boolean startMusic;
    /**
     * Created on the main thread in onCreate, so posted runnables update views on that thread.
     * onDestroy clears every callback it holds.
     */
    private Handler mHandler;
    private ImageButton imvPlayPause;
    private TextView txvCurrent, txvTitle, txvTotal;
    private SeekBar skbMusicplayer;
    private ImageButton btnNext;
    private ImageButton btnListSong;
    private RelativeLayout rlMusicLibrary;
    private RelativeLayout rlVolumeBooster;
    /**
     * Together with library_view, these are the two values of currentView. volume_view means the
     * library panel is translated below the screen; library_view means it sits at its layout
     * position.
     */
    public final int volume_view = 1;
    public final int library_view = 2;
    /**
     * Read by changer and onBackPressed to pick the slide direction and whether back closes the
     * panel or leaves the screen.
     */
    private int currentView;
    private ArrayList<SongsMusicStruct> mSongsStructArrayList;
    /**
     * Created in initView; the next button reaches the Playing tab's list through it to refresh
     * the highlighted row.
     */
    SimpleFragmentPagerAdapter adapter;
    private String TAG = "Volume12";
    private View mDecorView;
    private DrawerLayout mDrawerLayout;
    /**
     * Set to 1 after the drawer finishes opening and to 0 after it finishes closing.
     */
    private int status;
    /**
     * The content frame, shifted sideways while the drawer slides.
     */
    FrameLayout mainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the no-title
        // and fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        startMusic = false;
        mHandler = new Handler();

        //get current position from shared preference
        int currentPosition = SharedPreferencesUtil.getTagValueInt(this, "CURRENT_POSTION", 0);
        // Restores the saved playlist index, defaulting to 0. isPlayingFirst stays true until the
        // first play tap clears it.
        Constant.positionSongToPlay = currentPosition;
        Constant.isPlayingFirst = true;

        AdCenter.init(this);
        try {
            getIntent().getBooleanExtra("FROM_RS", false);
        } catch (Exception e) {
            AdCenter.loadAndShowAd(this, "start_app", true);
        }

        // The screen starts with the library hidden, so the first changer call slides the library
        // in.
        currentView = volume_view;


        //fragment visual
        visualizerFragmentBlob = new VisualizerFragmentBlob();
        // The add order fixes the tab order. Index i pairs with mTitles[i], giving MODE, BOOST,
        // EQUALIZER, VISUALIZER, so both arrays must change together.
        mFragments.add(new ModeFragment());
        mFragments.add(new BoosterFragment());
        mFragments.add(new EqualizerFragment());
        mFragments.add(visualizerFragmentBlob);

        // initTabs reads mFragments and mTabLayout, so it runs only after the list is filled and
        // the tab strip is found.
        mDecorView = getWindow().getDecorView();
        mTabLayout = ViewFindUtils.find(mDecorView, R.id.tl_3);
        initTabs();

        mainView = findViewById(R.id.content_frame);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the content by slideOffset times the drawer width, so it travels with the
                // drawer instead of being covered. For example, a 300 px drawer at offset 0.5
                // shifts the content 150 px. Bringing the drawer to front and requesting layout
                // keeps the drawer drawn above the moved content.
                mainView.setTranslationX(slideOffset * drawerView.getWidth());
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                status = 1;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                status = 0;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Handles the rate, policy and settings items. Every item, including one
                        // with no case here, closes the drawers and reports the click as handled.
                        switch (menuItem.getItemId()) {
                            case R.id.nav_rate_app:
                                Utilities.launcherMarket(MainActivity.this, getPackageName());
                                break;
                            case R.id.nav_policy:
                                Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("https://privacy.example/"));
                                startActivity(browse);
                                break;
                            case R.id.nav_settings:
                                Log.e("NavigationView","click setting nav!!!");
                                startActivity(new Intent(MainActivity.this,SettingsActivity.class));
                                break;
                        }
                        mDrawerLayout.closeDrawers();
                        return true;
                    }
                });

        findViewById(R.id.btn_menu_nega).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer from the start edge, the same side the slide listener above
                // follows.
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        // Without every permission, PermissionUtil.init takes over, and initView and the song scan
        // wait for onRequestPermissionsResult. With them, both start here at once.
        if (!checkIfAlreadyhavePermission()) {
            PermissionUtil.init(this);
        } else {
            initView();
            /**
             * Get list song before init MusicPlayerService
             */
            Log.e(TAG, "start get song !");
            new GetListAllListSongTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        mSongsStructArrayList = new ArrayList<>();
        final Intent playIntent = new Intent(this, MusicPlayerService.class);
        // The player service is started on both permission paths, before any permission result
        // arrives.
        startService(playIntent);

        requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
    }

    /**
     * Binds the player bar and library widgets, builds the library pager and its callbacks, and
     * starts the one-second refresh. It runs after permissions are known to be granted, from
     * onCreate or from onRequestPermissionsResult, so the song scan always finds these views
     * bound.
     */
    public void initView() {
        imvPlayPause = findViewById(R.id.btn_play);
        btnNext = findViewById(R.id.btn_next);
        btnListSong = findViewById(R.id.btn_list_song);
        rlMusicLibrary = findViewById(R.id.rl_library_music);
        rlVolumeBooster = findViewById(R.id.rl_volume_booster);
        txvCurrent = findViewById(R.id.txv_current);
        txvTitle = findViewById(R.id.txv_name_song);
        txvTotal = findViewById(R.id.txv_total);

        skbMusicplayer = findViewById(R.id.sb_music_player);
        btnListSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyCenter.start();
                // Toggles the library panel in whichever direction currentView calls for.
                changer();
            }
        });
        if (musicPlayerService != null) {
            if (musicPlayerService.isPlaying()) {
                imvPlayPause.setImageResource(R.drawable.pause_music_bt);
            }
        }
        // With an empty playlist, for example during the scan after onPreExecute cleared it, this
        // only shows a toast. Otherwise it plays the song at positionSongToPlay, or pauses if the
        // service is already playing. startMusic is set even in the empty case, which enables the
        // refresh.
        imvPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMusic = true;
                if (Constant.mListSongPlaylist.size() != 0) {
                    if (musicPlayerService != null) {
                        if (!musicPlayerService.isPlaying()) {
                            try {
                                Constant.isPlayingFirst = false;
                                // An index past the end throws here, which is caught and logged.
                                // The icon is still switched to pause on the line after.
                                musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionSongToPlay));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("BUG", " e = " + e.getMessage());
                            }
                            imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                        } else {
                            musicPlayerService.pauseMedia();
                            imvPlayPause.setImageResource(R.drawable.play_music_bt);
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Scanning music for you!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (musicPlayerService != null) {
            if (musicPlayerService.isPlaying()) {
                imvPlayPause.setImageResource(R.drawable.pause_music_bt);
            }
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The index is advanced before the lookup and wraps to the first song after
                    // the last, as MusicPlayerService.clickNextMusic does.
                    Constant.positionSongToPlay++;
                    // For example, with 5 songs at index 4 the index becomes 5, which is not below
                    // 5, so it resets to 0. With an empty list it resets to 0, get(0) throws, and
                    // the catch leaves the bar as it was.
                    if (Constant.positionSongToPlay >= Constant.mListSongPlaylist.size()) {
                        Constant.positionSongToPlay = 0;
                    }
                    musicPlayerService.playSong(Constant.mListSongPlaylist.get(Constant.positionSongToPlay));
                    imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                    txvTitle.setText(Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getNameSong());
                    txvTotal.setText(Utilities.milliSecondsToMinius(Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getDurationSong()));
                    // Redraws the Playing tab's list so its marked row follows the new index.
                    adapter.getmPlaying().getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ViewPager viewPager = findViewById(R.id.viewpager);
        adapter = new SimpleFragmentPagerAdapter(this, getSupportFragmentManager());
        adapter.setListener(new SimpleFragmentPagerAdapter.CommucationAdapterPager() {
            @Override
            public void clickSong(SongsMusicStruct songStruct) {
                // Only the bar text, icon and panel change here; this callback does not call the
                // service.
                txvTitle.setText(songStruct.getNameSong());
                txvTotal.setText(Utilities.milliSecondsToTimer(songStruct.getDurationSong()));
                imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                changer();
            }

            @Override
            public void clickArtist(ArtistMusicStruct artistMusicStruct) {
                Log.e("MainActivity", "clickArtist : " + artistMusicStruct.getNumberSongOfArtist());
                // Replaces the shared playlist with the artist's songs and resets the index to 0,
                // so next and play continue within this list. If the list is empty, get(0) throws
                // after the playlist has already been replaced.
                Constant.mListSongPlaylist = DataQueryFromMediaStore.getListSongForArtist(MainActivity.this, artistMusicStruct.getStrArtist());
                try {
                    Constant.positionSongToPlay = 0;
                    musicPlayerService.playSong(Constant.mListSongPlaylist.get(0));
                    txvTitle.setText(Constant.mListSongPlaylist.get(0).getNameSong());
                    txvTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(0).getDurationSong()));
                    imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                    changer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void clickAlbums(AlbumMusicMusicStruct albumMusicMusicStruct) {
                // Same flow as clickArtist, but the new playlist holds the songs of the chosen
                // album.
                Constant.mListSongPlaylist = DataQueryFromMediaStore.getListSongForAlbum(MainActivity.this, albumMusicMusicStruct.getIdAlbum());
                try {
                    Constant.positionSongToPlay = 0;
                    musicPlayerService.playSong(Constant.mListSongPlaylist.get(0));
                    txvTitle.setText(Constant.mListSongPlaylist.get(0).getNameSong());
                    txvTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(0).getDurationSong()));
                    imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                    changer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        // Links the library tab strip to the library pager built above.
        tabLayout.setupWithViewPager(viewPager);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself before doing any work, so an early return or a
                // caught exception never ends the once-a-second loop.
                mHandler.postDelayed(this, 1000);

                if (startMusic) {
                    try {
                        txvCurrent.setText(Utilities.milliSecondsToTimer(MusicPlayerService.getInstance().getMediaPlayer().getCurrentPosition()));
                        // Progress is a percentage. For example, 30000 ms of 120000 ms gives 25. A
                        // zero duration makes the float division NaN or infinity, which the int
                        // cast turns into 0 or Integer.MAX_VALUE; setProgress limits the value to
                        // the bar's maximum.
                        skbMusicplayer.setProgress((int) ((MusicPlayerService.getInstance().getMediaPlayer().getCurrentPosition() * 100.00f / (MusicPlayerService.getInstance().getMediaPlayer().getDuration()))));
                        if (MusicPlayerService.getInstance().getMediaPlayer().getCurrentPosition() > MusicPlayerService.getInstance().getMediaPlayer().getDuration()) {
                            imvPlayPause.setImageResource(R.drawable.play_music_bt);
                            return;
                        }
                        // Pause is shown only while the position is past 0, before the end, and
                        // the service reports playing; every other state shows play.
                        if (MusicPlayerService.getInstance().getMediaPlayer().getCurrentPosition() != 0
                                && MusicPlayerService.getInstance().getMediaPlayer().getCurrentPosition() < MusicPlayerService.getInstance().getMediaPlayer().getDuration()
                                && MusicPlayerService.getInstance().isPlaying()) {
                            imvPlayPause.setImageResource(R.drawable.pause_music_bt);
                        } else {
                            imvPlayPause.setImageResource(R.drawable.play_music_bt);
                        }
                    } catch (Exception e) {
                        // Any failure reading the player, such as no service instance yet, resets
                        // the elapsed time to 00:00.
                        txvCurrent.setText("00:00");
                        e.printStackTrace();
                    }
                }
            }
        };
        mHandler.post(runnable);

        // A maximum of 100 matches the percentage scale used by the refresh and by the seek below.
        skbMusicplayer.setMax(100);
        skbMusicplayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the percentage back to milliseconds only on release, not while
                // dragging. For example, 25 on a 120000 ms song seeks to 30000.
                MusicPlayerService.getInstance().getMediaPlayer().seekTo(((int) (((float) seekBar.getProgress() * MusicPlayerService.getInstance().getMediaPlayer().getDuration()) / 100.00f)));
            }
        });

        PackageInfo pinfo = null;
        try {
            // Shows the installed version name; a lookup failure is only logged, leaving the label
            // unchanged.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            TextView txv_infor = findViewById(R.id.txv_infor);
            txv_infor.setText("Volume INC, version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ask for permission
     */
    private void requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp() {
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 23 nothing happens. From API 23 on, granted notification-policy access
        // switches the ringer to silent; otherwise the system settings page for that access opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notificationManager.isNotificationPolicyAccessGranted()) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                // Request code 111 brings control back to onActivityResult, which runs this check
                // again only if access was granted there.
                startActivityForResult(intent, 111);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The check repeats here because the user may return from settings without granting
        // access.
        if (requestCode == 111 && ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .isNotificationPolicyAccessGranted()) {
            requestForDoNotDisturbPermissionOrSetDoNotDisturbForApi23AndUp();
        }
    }


    /**
     * getCount and getItem in MyPagerAdapter read this list, and getPageTitle indexes mTitles by
     * the same position, so both must keep the same length and order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles = {"MODE", "BOOST", "EQUALIZER", "VISUALIZER"};
    /**
     * Kept as a field so changer can pause and resume this same instance held by the tab pager.
     */
    VisualizerFragmentBlob visualizerFragmentBlob;

    /**
     * Flips currentView before the 400 ms slide starts. A second call during the slide therefore
     * reverses direction, with the new animator beginning from its own fixed start value. Both
     * panels are left visible in both branches; the library is hidden only by translating it one
     * screen height down.
     */
    public void changer() {

        if (currentView == volume_view) {
            // Opening the library shows an ad and pauses the visualizer, and the panel rises from
            // one screen height below to its place.
            AdCenter.loadAndShowAd(MainActivity.this, "las_fragment_library", false);
            visualizerFragmentBlob.pauseAll();
            rlVolumeBooster.setVisibility(View.VISIBLE);
            rlMusicLibrary.setVisibility(View.VISIBLE);
            currentView = library_view;
            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlMusicLibrary, BaseObjectAnimator.TRANSLATION_Y, ScreenUtil.getScreenHeight(this),
                    0f);
            baseCreative.addAnimator(objectAnimator);
            baseCreative.setDuration(400);
            baseCreative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            baseCreative.startAnimationTogether();
        } else {
            // Closing the library resumes the visualizer and drops the panel from its place to one
            // screen height down.
            visualizerFragmentBlob.resumeMyVisual();
            rlVolumeBooster.setVisibility(View.VISIBLE);
            rlMusicLibrary.setVisibility(View.VISIBLE);
            currentView = volume_view;
            BaseCreative baseCreative = new BaseCreative();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlMusicLibrary, BaseObjectAnimator.TRANSLATION_Y, 0f,
                    ScreenUtil.getScreenHeight(this));
            baseCreative.addAnimator(objectAnimator);
            baseCreative.setDuration(400);
            baseCreative.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            baseCreative.startAnimationTogether();
        }
    }

    /**
     * All four permissions must be granted. SYSTEM_ALERT_WINDOW is checked first, so missing it
     * alone makes this return false; from API 23 on it is the special grant that canDrawOverlays
     * reports.
     */
    private boolean checkIfAlreadyhavePermission() {
        // The four results are read first and then tested in order; any single refusal returns
        // false.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)
                ? PackageManager.PERMISSION_GRANTED
                : ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (result2 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (result1 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (result3 != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is handled here. Its granted path repeats onCreate's
        // granted path, so the view and the scan start exactly as if the permissions had been held
        // from the start.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                try {
                    // Every requested permission must be granted. An empty grantResults is a
                    // cancelled request and counts as refused.
                    boolean granted = grantResults.length > 0;
                    for (int grantResult : grantResults) {
                        granted &= grantResult == PackageManager.PERMISSION_GRANTED;
                    }
                    if (granted) {
                        initView();
                        // The scan starts only after initView, because onPostExecute writes to the
                        // bar's text views.
                        new GetListAllListSongTask(MainActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        // A denied permission closes the activity.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                // Other request codes, such as those raised by fragments, reach the default
                // handling.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    /**
     * Pairs the sliding tab strip with the effect pager. The tab listener moves the pager, and the
     * page listener moves the tab, so swipes and taps stay in step. The pager opens on index 1,
     * the BOOST tab.
     */
    private void initTabs() {
        ViewPager viewPager = ViewFindUtils.find(mDecorView, R.id.vp_2);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(viewPager);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager to the matching page.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager marks the matching tab.
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        // Stops the player bar's once-a-second refresh, which would otherwise outlive the screen.
        mHandler.removeCallbacksAndMessages(null);
        // The handler is cleared before the superclass teardown so no refresh runs against a
        // finishing activity.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the library covers the screen, back slides it away instead of leaving the
        // activity.
        if (currentView == library_view) {
            changer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Scans the device's songs on the thread pool and installs them as the shared playlist.
     * onPreExecute and onPostExecute run on the main thread, while doInBackground runs on a
     * worker. Between them the shared list is empty, so the play button shows its toast until the
     * scan ends.
     */
    public class GetListAllListSongTask extends AsyncTask<Void, Void, ArrayList<SongsMusicStruct>> {
        Context mContext;

        ArrayList<SongsMusicStruct> arrayList;

        public GetListAllListSongTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            arrayList = new ArrayList<>();
            // Clearing here empties the shared list in place, including any artist or album list
            // that was active.
            Constant.mListSongPlaylist.clear();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<SongsMusicStruct> doInBackground(Void... params) {
            // The media query runs off the main thread; its result replaces the list made in
            // onPreExecute.
            arrayList = DataQueryFromMediaStore.getAllListSong(mContext);
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<SongsMusicStruct> result) {
            super.onPostExecute(result);
            // The scanned list becomes the shared playlist used by the play, next and refresh
            // code.
            Constant.mListSongPlaylist = result;
            // The Playing tab shows the new list on this event.
            EventBus.getDefault().post(new MessageEvent(Constant.ACTION_UPDATE_SONG_INFO));
            /**
             * init MusicplayerService
             */
            musicPlayerService = new MusicPlayerService();
            // The service started in onCreate is reached through its singleton, and that instance
            // is the one the click handlers use.
            musicPlayerService = MusicPlayerService.getInstance();
            try {
                // A saved index past the end of the new list throws here, before the saved title
                // is read, and the bar text then stays as it was.
                txvTitle.setText(Constant.mListSongPlaylist.get(Constant.positionSongToPlay).getNameSong());
                txvCurrent.setText("00:00");
                txvTotal.setText(Utilities.milliSecondsToTimer(Constant.mListSongPlaylist.get(0).getDurationSong()));

                // The saved title and duration replace the values set just above. If none were
                // saved, the bar shows No Play and a zero duration.
                String name = SharedPreferencesUtil.getTagValueStr(MainActivity.this, "CURRENT_TITLE", "No Play");
                long duration = SharedPreferencesUtil.getTagValueLong(MainActivity.this, "CURRENT_DURATION", 0);
                txvTitle.setText(name);
                txvTotal.setText(Utilities.milliSecondsToMinius(duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Backs the effect pager with the fragment instances in mFragments and the titles in mTitles,
     * in matching order.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows mFragments, so mTitles needs at least as many entries.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances built in onCreate, which is what lets changer reach the
            // visualizer through its field.
            return mFragments.get(position);
        }
    }
}
