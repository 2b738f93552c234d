/*
 * Inflates every XML file under src/main/res/layout with a created Home activity as context, so
 * each layout resolves under the app's theme; runtime failures are gathered and reported together
 * in one message.
 */
package com.lanvivex;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** Every layout of the app's own inflates under the app's theme (view classes, attributes, drawables). */
    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).create().get();
        LayoutInflater inflater = LayoutInflater.from(host);
        List<String> failed = new ArrayList<>();
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                // Each file name is turned into its R.layout id by reflection; the throwaway
                // FrameLayout supplies parent layout params without attaching the view.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(host), false));
            } catch (RuntimeException e) {
                // Failures are collected instead of rethrown, so one run lists every broken
                // layout.
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
