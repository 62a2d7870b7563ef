/*
 * Builds the booster pager adapter on a started plain FragmentActivity. It checks the four pages
 * in the order mode, boost, equalizer and visualizer, and checks that asking twice for the last
 * page returns the same object.
 */
package com.pelnotra.volumebooster.bassbooster.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelnotra.volumebooster.bassbooster.fragment.BoosterFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.EqualizerFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.ModeFragment;
import com.pelnotra.volumebooster.bassbooster.fragment.VisualizerFragmentBlob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeBoosterFragmentPagerAdapterTest {

    @Test
    public void servesTheFourBoosterPages() {
        // setup moves the activity to resumed, so its support fragment manager is ready to use.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VolumeBoosterFragmentPagerAdapter adapter =
                new VolumeBoosterFragmentPagerAdapter(activity, activity.getSupportFragmentManager());
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof ModeFragment);
        assertTrue(adapter.getItem(1) instanceof BoosterFragment);
        assertTrue(adapter.getItem(2) instanceof EqualizerFragment);
        assertTrue(adapter.getItem(3) instanceof VisualizerFragmentBlob);
        // Asserts that getItem returns the same visualizer instance on each call rather than
        // building a new one.
        assertSame(adapter.getItem(3), adapter.getItem(3));
    }
}
