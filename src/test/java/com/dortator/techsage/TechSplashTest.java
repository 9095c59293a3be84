/*
 * Launches TechSplash against the file host and checks that it shows the version label, creates
 * the Emocao cache folder and, with no ad arriving, hands over to TechSelect and finishes.
 */
package com.dortator.techsage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import host.StartApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechSplashTest {

    @Test
    public void showsVersionThenOpensTheAppsMenuWhenNoAdComes() throws Exception {
        StartApp.startHost();
        TechSplash splash = Robolectric.buildActivity(TechSplash.class).setup().get();

        assertEquals("Versão 4.2 Srv", ((TextView) splash.findViewById(R.id.ver)).getText().toString());
        assertTrue(new File(splash.getCacheDir(), "Emocao").isDirectory());
        // The handoff is asynchronous, so the test waits for the activity to start finishing
        // before reading the intent it started.
        StartApp.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TechSelect.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
