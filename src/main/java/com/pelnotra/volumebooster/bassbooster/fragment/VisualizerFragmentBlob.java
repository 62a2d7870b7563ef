package com.pelnotra.volumebooster.bassbooster.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotra.volumebooster.bassbooster.service.MusicPlayerService;
import com.pelnotra.volumebooster.view.audiovisualizer.model.PaintStyle;
import com.pelnotra.volumebooster.view.audiovisualizer.visualizer.BlobVisualizer;

/**
 * Visualizer tab: a blob that follows the waveform of the app's player. Capture and drawing stop
 * while the library panel covers the tab (pauseAll) and start again when it leaves
 * (resumeMyVisual).
 */
public class VisualizerFragmentBlob extends Fragment {
    private static final String TAG = "VisualizerFragmentBlob";
    private static final int BLOB_COLOR = Color.parseColor("#00e5ff");

    private BlobVisualizer mBlobVisualizer;
    private Visualizer mVisualizer;
    // Kept apart from the view so a view created later starts paused or running as asked.
    private boolean mPaused;

    public VisualizerFragmentBlob() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBlobVisualizer = new BlobVisualizer(inflater.getContext());
        mBlobVisualizer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBlobVisualizer.setColor(BLOB_COLOR);
        mBlobVisualizer.setPaintStyle(PaintStyle.FILL);
        attachVisualizer();
        return mBlobVisualizer;
    }

    @Override
    public void onDestroyView() {
        releaseVisualizer();
        mBlobVisualizer = null;
        super.onDestroyView();
    }

    /**
     * Stops the audio capture and the drawing; only records the state when there is no view.
     */
    public void pauseAll() {
        mPaused = true;
        setCaptureEnabled(false);
    }

    /**
     * Starts the audio capture and the drawing again; only records the state when there is no
     * view.
     */
    public void resumeMyVisual() {
        mPaused = false;
        if (mBlobVisualizer != null && mVisualizer == null) {
            // An earlier attempt failed (no player yet or capture refused): try once more.
            attachVisualizer();
        } else {
            setCaptureEnabled(true);
        }
    }

    private void attachVisualizer() {
        MusicPlayerService service = MusicPlayerService.getInstance();
        MediaPlayer player = service == null ? null : service.getMediaPlayer();
        if (player == null) {
            return;
        }
        try {
            mVisualizer = new Visualizer(player.getAudioSessionId());
            mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                    if (!mPaused && mBlobVisualizer != null) {
                        mBlobVisualizer.setRawAudioBytes(waveform);
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            mVisualizer.setEnabled(!mPaused);
        } catch (RuntimeException e) {
            // Refused by the platform, e.g. without RECORD_AUDIO: the view stays still.
            Log.w(TAG, "Visualizer unavailable", e);
            releaseVisualizer();
        }
    }

    private void setCaptureEnabled(boolean enabled) {
        if (mVisualizer == null) {
            return;
        }
        try {
            mVisualizer.setEnabled(enabled);
        } catch (RuntimeException e) {
            Log.w(TAG, "Visualizer setEnabled failed", e);
        }
    }

    private void releaseVisualizer() {
        if (mVisualizer != null) {
            mVisualizer.release();
            mVisualizer = null;
        }
    }
}
