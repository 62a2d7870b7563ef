/*
 * Runs a volume boost screen: four toggles choose which audio streams get raised, and a start
 * button plays a chained animation that ends by setting those streams to their maximum and opening
 * a result screen. The toggles are stored in shared preferences, loaded by initData and written
 * back on each tap. The four active flags, the boosting flag and the AudioManager are shared
 * between the click handlers, the animation listeners and boosterMe. A run goes from the start tap
 * to a 2000 ms grow, then a 2500 ms spin, then boosterMe raises volumes and runs a 2000 ms fade,
 * and the fade's end opens the result activity.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.animation.BaseCreative;
import com.pelnotra.volumebooster.bassbooster.animation.BaseObjectAnimator;
import com.pelnotra.volumebooster.bassbooster.screen.ResultBoostingActivity;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;

public class BoosterFragment extends Fragment {
    private ImageView imvLineIn;
    private ImageView imvLineOut;
    private ImageView imvRun1;
    private ImageView imvRun2;

    private ImageButton modePhone;
    private ImageButton modeMedia;
    private ImageButton modeAlarm;
    private ImageButton modeRing;
    private ImageView imvBoosterCenter;
    private ImageView imvBoostStart;

    /**
     * Holds the grow stage that onResume builds; the start button's handler builds its own local
     * instance with the same name and does not read this field.
     */
    private BaseCreative baseCreativeBooster;
    /**
     * The shrink-and-fade sequence whose end handler clears boosting and opens the result screen.
     * initView builds one, and boosterMe replaces it with a new instance on each run before
     * starting it.
     */
    private BaseCreative baseCreativeBoosted;
    /**
     * Stream switches, true meaning the stream is raised in boosterMe. When a flag is true its
     * icon shows the drawable whose name ends in 1.
     */
    private boolean activePhone;
    private boolean activeMedia;
    private boolean activeAlarm;
    private boolean activeNoti;
    /**
     * Set in initData, which onCreateView calls before returning the view, so it is assigned
     * before the start button can be tapped.
     */
    private AudioManager mgr;

    /**
     * True from the start tap until the fade sequence ends. While it is set, a tap on start only
     * shows a toast, so a second tap cannot launch a run on top of the first.
     */
    private boolean boosting = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booster, container, false);

        // The order matters: initAction and initData dereference the views that initView looks up,
        // and initData runs last so the icons show the stored switches rather than the layout
        // defaults.
        initView(view);
        initAction();
        initData();

        return view;
    }

    public void initData() {
        // Each of the four keys is read with true passed as the third argument, and each result
        // goes into the matching flag that the click handlers and boosterMe use.
        activePhone = SharedPreferencesUtil.isTagEnable(getContext(), "ACTIVE_PHONE", true);
        activeMedia = SharedPreferencesUtil.isTagEnable(getContext(), "ACTIVE_MEDIA", true);
        activeAlarm = SharedPreferencesUtil.isTagEnable(getContext(), "ACTIVE_ALARM", true);
        activeNoti = SharedPreferencesUtil.isTagEnable(getContext(), "ACTIVE_NOTI", true);

        // An inactive flag gets the plain drawable and an active flag gets the variant ending in
        // 1. The click handlers use the same mapping, so icon and flag stay in step.
        if (!activePhone) {
            modePhone.setImageResource(R.drawable.boost_phone);
        } else {
            modePhone.setImageResource(R.drawable.boost_phone1);
        }

        if (!activeMedia) {
            modeMedia.setImageResource(R.drawable.boost_media);
        } else {
            modeMedia.setImageResource(R.drawable.boost_media1);
        }

        if (!activeAlarm) {
            modeAlarm.setImageResource(R.drawable.boost_alarm);
        } else {
            modeAlarm.setImageResource(R.drawable.boost_alarm1);
        }

        if (!activeNoti) {
            modeRing.setImageResource(R.drawable.boost_noti);
        } else {
            modeRing.setImageResource(R.drawable.boost_noti1);
        }

        // getActivity() is dereferenced here. This runs from onCreateView and onResume, when the
        // fragment is attached to an activity.
        mgr = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    public void initAction() {
        // Each toggle flips its flag, swaps the icon to match and saves the new value at once.
        // That value is what initData reads back on resume or when the view is recreated.
        modePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activePhone) {
                    modePhone.setImageResource(R.drawable.boost_phone);
                    activePhone = false;
                } else {
                    modePhone.setImageResource(R.drawable.boost_phone1);
                    activePhone = true;
                }
                SharedPreferencesUtil.setTagEnable(getContext(), "ACTIVE_PHONE", activePhone);
            }
        });

        modeMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeMedia) {
                    modeMedia.setImageResource(R.drawable.boost_media);
                    activeMedia = false;
                } else {
                    modeMedia.setImageResource(R.drawable.boost_media1);
                    activeMedia = true;
                }
                SharedPreferencesUtil.setTagEnable(getContext(), "ACTIVE_MEDIA", activeMedia);
            }
        });

        modeAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeAlarm) {
                    modeAlarm.setImageResource(R.drawable.boost_alarm);
                    activeAlarm = false;
                } else {
                    modeAlarm.setImageResource(R.drawable.boost_alarm1);
                    activeAlarm = true;
                }
                SharedPreferencesUtil.setTagEnable(getContext(), "ACTIVE_ALARM", activeAlarm);
            }
        });

        modeRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeNoti) {
                    modeRing.setImageResource(R.drawable.boost_noti);
                    activeNoti = false;
                } else {
                    modeRing.setImageResource(R.drawable.boost_noti1);
                    activeNoti = true;
                }
                SharedPreferencesUtil.setTagEnable(getContext(), "ACTIVE_NOTI", activeNoti);
            }
        });

        imvBoosterCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        imvBoostStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an idle screen starts a run. The flag is set before any animation begins,
                // so taps that arrive during the six and a half seconds of the chain are turned
                // away.
                if (!boosting) {
                    boosting = true;

                    imvRun1.setVisibility(View.VISIBLE);
                    // Stage one grows the first runner from zero to full size on both axes over
                    // 2000 ms. It stays hidden until this point because its visibility is only set
                    // just above.
                    BaseCreative baseCreativeBooster = new BaseCreative();
                    ObjectAnimator objectAnimatorRun1x = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_X,
                            0f, 1f);
                    ObjectAnimator objectAnimatorRun1y = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_Y,
                            0f, 1f);

                    baseCreativeBooster.addAnimator(objectAnimatorRun1x);
                    baseCreativeBooster.addAnimator(objectAnimatorRun1y);
                    baseCreativeBooster.setDuration(2000);
                    baseCreativeBooster.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Log.e("booster_dev", "onAnimationEnd!!1");
                            // Stage two turns the second runner from 0 to 1800 degrees, five full
                            // turns, while its alpha goes from 0 to 1. Both last 2500 ms, which
                            // works out to 720 degrees per second.
                            imvRun2.setVisibility(View.VISIBLE);
                            BaseCreative baseCreativeBoosting = new BaseCreative();
                            ObjectAnimator objectAnimatorBoosting = ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ROTATION,
                                    0f, 1800);
                            ObjectAnimator objectAnimatorBoosting2 = ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ALPHA,
                                    0, 1f);

                            objectAnimatorBoosting2.setDuration(2500);
                            objectAnimatorBoosting.setDuration(2500);
                            baseCreativeBoosting.addAnimator(objectAnimatorBoosting);
                            baseCreativeBoosting.addAnimator(objectAnimatorBoosting2);
                            baseCreativeBoosting.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                // The streams are raised only after the spin finishes. The full
                                // path from tap to result screen is 2000 + 2500 + 2000 = 6500 ms.
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    //boosted
                                    boosterMe();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            baseCreativeBoosting.startAnimationTogether();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // Animator start returns at once, so this click handler exits here and the
                    // rest of the run continues inside the listeners.
                    baseCreativeBooster.startAnimationTogether();
                } else {
                    Toast.makeText(getContext(), "You are boosting...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switches may have changed in Settings while this page stayed alive.
        initData();
        // Each resume rebuilds the two-second grow of the first runner into the field, with an end
        // handler that sets up a spin of the second runner leading to boosterMe.
        baseCreativeBooster = new BaseCreative();
        ObjectAnimator objectAnimatorRun1x = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_X,
                0f, 1f);
        ObjectAnimator objectAnimatorRun1y = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_Y,
                0f, 1f);

        baseCreativeBooster.addAnimator(objectAnimatorRun1x);
        baseCreativeBooster.addAnimator(objectAnimatorRun1y);
        baseCreativeBooster.setDuration(2000);
        baseCreativeBooster.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.e("baseCreativeBooster","onAnimationEnd");
                imvRun2.setVisibility(View.VISIBLE);
                BaseCreative baseCreativeBoosting = new BaseCreative();
                // This is the same five-turn, 2500 ms spin used by the start button's second
                // stage.
                ObjectAnimator objectAnimatorBoosting = ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ROTATION,
                        0f, 1800);
                ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ALPHA,
                        0, 1f)
                        .setDuration(1000);

                objectAnimatorBoosting.setDuration(2500);
                baseCreativeBoosting.addAnimator(objectAnimatorBoosting);
                baseCreativeBoosting.startAnimationTogether();
                baseCreativeBoosting.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //boosted
                        boosterMe();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                baseCreativeBoosting.startAnimationTogether();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void initView(View view) {
        imvLineIn = view.findViewById(R.id.line_in);
        imvLineOut = view.findViewById(R.id.line_out);
        imvRun1 = view.findViewById(R.id.imv_run1);
        imvRun2 = view.findViewById(R.id.imnv_run2);
        modePhone = view.findViewById(R.id.mode_phone);
        modeMedia = view.findViewById(R.id.mode_media);
        modeAlarm = view.findViewById(R.id.mode_alarm);
        modeRing = view.findViewById(R.id.mode_ring);
        imvBoosterCenter = view.findViewById(R.id.imv_booster_center);
        imvBoostStart = view.findViewById(R.id.imv_booster_start);

        BaseCreative baseCreative = new BaseCreative();
        // The inner ring turns clockwise once per 2000 ms and the outer ring counterclockwise once
        // per 4000 ms, so the outer one moves at half the speed in the opposite direction. The
        // linear interpolator keeps the speed constant, so there is no slow-down where one cycle
        // meets the next.
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofFloat(imvLineIn, BaseObjectAnimator.ROTATION,
                0f, 360f);
        objectAnimatorIn.setDuration(2000);
        objectAnimatorIn.setInterpolator(new LinearInterpolator());

        ObjectAnimator objectAnimatorOut = ObjectAnimator.ofFloat(imvLineOut, BaseObjectAnimator.ROTATION,
                0f, -360f);
        objectAnimatorOut.setDuration(4000);
        objectAnimatorOut.setInterpolator(new LinearInterpolator());

        baseCreative.addAnimator(objectAnimatorIn);
        baseCreative.addAnimator(objectAnimatorOut);
        // The rings spin for as long as the view lives.
        baseCreative.setRepeatCountAll(ValueAnimator.INFINITE);
        baseCreative.setRepeatModeAll(-1);
        baseCreative.startAnimationTogether();

        // These reverse the earlier stages. The first runner shrinks from 1 to 0 on both axes
        // while the second fades from 1 to 0, all over 2000 ms, so both are invisible again before
        // the result screen opens.
        ObjectAnimator objectAnimatorRun1xd = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_X,
                1f, 0f);
        ObjectAnimator objectAnimatorRun1yd = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_Y,
                1f, 0f);

        ObjectAnimator objectAnimatorBoosted = ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ALPHA,
                1f, 0f);

        objectAnimatorRun1xd.setDuration(2000);
        objectAnimatorRun1yd.setDuration(2000);
        objectAnimatorBoosted.setDuration(2000);

        // Built here so the field is non-null from view creation onward; boosterMe assigns and
        // starts its own instance each time.
        baseCreativeBoosted = new BaseCreative();
        baseCreativeBoosted.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared before leaving so the start button works again when the user comes back
                // to this page.
                boosting = false;
                startActivity(new Intent(getActivity(), ResultBoostingActivity.class));
                try {
                    // A failure while writing the saved mode is printed and not thrown out of the
                    // animation callback, so the result screen launch just above is unaffected.
                    SharedPreferencesUtil.setTagValueStr(getContext(), "MODE_SAVED", "mode_my");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        baseCreativeBoosted.addAnimator(objectAnimatorRun1xd);
        baseCreativeBoosted.addAnimator(objectAnimatorRun1yd);
        baseCreativeBoosted.addAnimator(objectAnimatorBoosted);
    }

    /**
     * Raises each enabled stream to its own maximum index, plays the bundled ringtone on the music
     * stream, then runs the shrink-and-fade sequence. Its end handler clears the boosting flag and
     * opens the result screen. Nothing happens once the screen is gone.
     */
    public void boosterMe() {
        if (getActivity() == null) return;
        //fill volume!
        // Each stream sits in its own try block, so a stream the platform refuses does not stop
        // the streams after it from being raised.
        try {
            if (activeMedia) {
                // Flags of 0 change the index without showing the system volume panel or playing a
                // sound. For example, if the music stream's maximum index were 15, the index
                // becomes 15 whatever it was before.
                mgr.setStreamVolume(AudioManager.STREAM_MUSIC, mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);//Music
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activeAlarm) {
                // Each stream is set to its own maximum from getStreamMaxVolume, because streams
                // can have different ranges and one shared number would not reach full volume on
                // all of them.
                mgr.setStreamVolume(AudioManager.STREAM_ALARM, mgr.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);//Alarm
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activeNoti) {
                mgr.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mgr.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);//Notification
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (activePhone) {
                mgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mgr.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);//Call
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tone plays after the streams are raised, so it sounds at the new music level. The
        // completion listener releases the player because nothing else keeps a reference to it.
        MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.ringtone);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();

        // A new instance means only this run's listener and animators are attached, rather than
        // adding onto the instance built in initView.
        baseCreativeBoosted = new BaseCreative();
        baseCreativeBoosted.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cleared before the attachment check so that the flag resets even when the screen
                // has closed and no activity is launched.
                boosting = false;
                // The screen may have closed while the sequence ran.
                if (getActivity() == null) return;
                startActivity(new Intent(getActivity(), ResultBoostingActivity.class));
                try {
                    // The mode key is written after the result activity is started. The catch
                    // keeps a preferences failure inside this callback.
                    SharedPreferencesUtil.setTagValueStr(getContext(), "MODE_SAVED", "mode_my");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator objectAnimatorRun1xd = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_X,
                1f, 0f);
        ObjectAnimator objectAnimatorRun1yd = ObjectAnimator.ofFloat(imvRun1, BaseObjectAnimator.SCALE_Y,
                1f, 0f);

        ObjectAnimator objectAnimatorBoosted = ObjectAnimator.ofFloat(imvRun2, BaseObjectAnimator.ALPHA,
                1f, 0f);

        objectAnimatorRun1xd.setDuration(2000);
        objectAnimatorRun1yd.setDuration(2000);
        objectAnimatorBoosted.setDuration(2000);

        // All three animators last 2000 ms and start together, so the end handler fires about two
        // seconds after the volumes were set.
        baseCreativeBoosted.addAnimator(objectAnimatorRun1xd);
        baseCreativeBoosted.addAnimator(objectAnimatorRun1yd);
        baseCreativeBoosted.addAnimator(objectAnimatorBoosted);
        // This starts the fade asynchronously, so boosterMe returns while the fade is still
        // running. The boosting flag stays true until the end handler above clears it.
        baseCreativeBoosted.startAnimationTogether();
    }
}
