/*
 * Grants the permissions, launches MainActivity through Launcher and reads the tab strip, the
 * pager and two texts. It then renders the whole window into a bitmap and checks that there are
 * four tabs with BOOST selected.
 */
package com.pelnotra.volumebooster.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotra.volumebooster.bassbooster.screen.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: MainActivity as a user launches it. Prints what the first screen shows and saves it
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsFourTabsOnBoost() throws Exception {
        // Granted before the launch, so MainActivity finds them granted from its first callback.
        Launcher.grantPermissions();
        MainActivity activity = Launcher.launch().get();

        ViewGroup tabs = activity.findViewById(R.id.tl_3);
        List<String> titles = new ArrayList<>();
        String current = null;
        // Each child of the tab strip is cast to TextView, and any other kind of child makes the
        // cast fail. current stays null if no tab is selected.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            titles.add(tab.getText().toString());
            if (tab.isSelected()) {
                current = tab.getText().toString();
            }
        }
        ViewPager pager = activity.findViewById(R.id.vp_2);
        TextView title = activity.findViewById(R.id.txv_name_song);
        TextView info = activity.findViewById(R.id.txv_infor);
        System.out.println("MainActivity tabs: " + titles + ", current: " + current);
        System.out.println("Player bar: " + title.getText() + "; drawer: " + info.getText());

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size. A width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, and that result is ignored. The
        // stream below needs the folder to exist.
        new File("target").mkdirs();
        // try-with-resources closes the stream even if compress throws. The quality value of 100
        // has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The assertions come after the printing and the screenshot, so both are produced even
        // when a check fails.
        assertEquals("[MODE, BOOST, EQUALIZER, VISUALIZER]", titles.toString());
        assertEquals("BOOST", current);
        // Index 1 is BOOST, the second of the four titles.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(info.getText().toString().startsWith("Volume INC, version "));
    }
}
