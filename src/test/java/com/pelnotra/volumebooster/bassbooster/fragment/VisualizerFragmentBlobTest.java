/*
 * Opens MainActivity's VISUALIZER page, feeds the fragment's Visualizer synthetic waveforms
 * through Robolectric's ShadowVisualizer, and compares bitmaps of the fragment's view to see
 * whether the drawing moved. Native graphics mode makes view.draw paint real pixels, so
 * Bitmap.sameAs can tell two frames apart. The second test opens the library panel to check that
 * capture stops and the view freezes, then presses back to check that capture and drawing resume.
 */
package com.pelnotra.volumebooster.bassbooster.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnotra.volumebooster.bassbooster.Launcher;
import com.pelnotra.volumebooster.bassbooster.R;
import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

/** The VISUALIZER tab: captures drive the blob; the library panel pauses and resumes capture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerFragmentBlobTest {
    private MainActivity activity;
    private VisualizerFragmentBlob fragment;

    @Before
    public void openVisualizerTab() {
        Launcher.grantPermissions();
        activity = Launcher.launch().get();
        ((ViewPager) activity.findViewById(R.id.vp_2)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among the activity's fragments; if none matches, the check
        // below cannot pass.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof VisualizerFragmentBlob) {
                fragment = (VisualizerFragmentBlob) f;
            }
        }
        assertNotNull(fragment.getView());
    }

    @Test
    public void capturesChangeTheBlob() {
        Bitmap before = draw();
        capture(60);
        Bitmap first = draw();
        assertFalse("a capture changes the drawing", first.sameAs(before));
        capture(-90);
        assertFalse("another capture changes it again", draw().sameAs(first));
    }

    @Test
    public void libraryPanelStopsAndRestartsCapture() {
        capture(60);
        Bitmap shown = draw();
        View list = activity.findViewById(R.id.btn_list_song);

        list.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("capture stops under the panel", visualizer().getEnabled());
        try {
            capture(-90);
        } catch (IllegalStateException disabled) {
            // A disabled Visualizer refuses to read a waveform: nothing reaches the view.
        }
        assertTrue("the view stays still", draw().sameAs(shown));

        // Back closes the panel, which turns capture on again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("capture starts again", visualizer().getEnabled());
        capture(-90);
        assertFalse("captures draw again", draw().sameAs(shown));
    }

    private Visualizer visualizer() {
        // Read from the fragment's private field mVisualizer by reflection.
        Visualizer v = ReflectionHelpers.getField(fragment, "mVisualizer");
        assertNotNull("the fragment attached a Visualizer to the player", v);
        return v;
    }

    /** One waveform capture, a sine of the given amplitude around silence (128). */
    private void capture(final int amplitude) {
        ShadowVisualizer shadow = shadowOf(visualizer());
        // The platform's default capture size (1024); the shadow starts it at 0.
        ReflectionHelpers.setField(shadow, "captureSize", 1024);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] out) {
                for (int i = 0; i < out.length; i++) {
                    // The sine steps 0.05 radians per sample, about 126 samples a cycle, and is
                    // offset by 128 because waveform bytes are unsigned 8-bit; amplitude 60 spans
                    // 68 to 188.
                    out[i] = (byte) (128 + amplitude * Math.sin(i * 0.05));
                }
                return Visualizer.SUCCESS;
            }
        });
        // Hands the waveform to the capture listener the fragment registered.
        shadow.triggerDataCapture();
    }

    private Bitmap draw() {
        View view = fragment.getView();
        // A fresh ARGB_8888 bitmap the size of the view, so each call gives a new frame that
        // sameAs compares pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
