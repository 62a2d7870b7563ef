package com.pelnotra.volumebooster.bassbooster.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.utils.SharedPreferencesUtil;

/**
 * MODE tab: switches the ringer between normal, vibrate and silent and keeps the choice under
 * MODE_SAVED. "mode_my", stored by a finished boost, shows as My.
 */
public class ModeFragment extends Fragment {
    private RadioGroup rgMode;

    private final RadioGroup.OnCheckedChangeListener modeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_mode_normal) {
                setMode(AudioManager.RINGER_MODE_NORMAL, "mode_normal");
            } else if (checkedId == R.id.rb_mode_vibrate) {
                setMode(AudioManager.RINGER_MODE_VIBRATE, "mode_vibrate");
            } else if (checkedId == R.id.rb_mode_silent) {
                setMode(AudioManager.RINGER_MODE_SILENT, "mode_silent");
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mode, container, false);
        rgMode = view.findViewById(R.id.rg_mode);
        return view;
    }

    /**
     * Shows the stored mode, also the one a boost stored while the result screen was up.
     */
    @Override
    public void onResume() {
        super.onResume();
        String mode = SharedPreferencesUtil.getTagValueStr(getContext(), "MODE_SAVED", "mode_normal");
        // Showing the stored mode must not set the ringer again.
        rgMode.setOnCheckedChangeListener(null);
        if (mode.equals("mode_vibrate")) {
            rgMode.check(R.id.rb_mode_vibrate);
        } else if (mode.equals("mode_silent")) {
            rgMode.check(R.id.rb_mode_silent);
        } else if (mode.equals("mode_my")) {
            rgMode.check(R.id.rb_mode_my);
        } else {
            rgMode.check(R.id.rb_mode_normal);
        }
        rgMode.setOnCheckedChangeListener(modeListener);
    }

    private void setMode(int ringerMode, String name) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        try {
            // Without notification policy access the platform refuses silent and vibrate.
            audioManager.setRingerMode(ringerMode);
            SharedPreferencesUtil.setTagValueStr(getContext(), "MODE_SAVED", name);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
