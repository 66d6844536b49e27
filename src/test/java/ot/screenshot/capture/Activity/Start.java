/*
 * Opens the launcher, sends log output to standard output, then prints every 200 ms whether the
 * splash's red dot and flash are on. It stops when the splash closes or after 5000 ms, then prints
 * each settings row's title and marks the rows that hold a seek bar.
 */
package ot.screenshot.capture.Activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ot.screenshot.capture.R;

/**
 * The start: opens the launcher under Robolectric, Android's stand-in here, and prints what it
 * shows while the splash plays, then the settings list. Not a test; run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        // Capping the loop at 5000 ms keeps it from spinning if the splash never closes.
        for (int time = 0; splash.isShowing() && time <= 5000; time += 200) {
            System.out.println(time + " ms: splash, red dot " + shown(splash.findViewById(R.id.redDotView))
                    + ", flash " + shown(splash.findViewById(R.id.flashLayout)));
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        System.out.println("Splash " + (splash.isShowing() ? "still showing" : "gone") + "; settings list:");
        ListView list = launcher.getListView();
        for (int row = 0; row < list.getChildCount(); row++) {
            View view = list.getChildAt(row);
            // A row counts as a seek-bar row when it contains R.id.seekbarPref.
            System.out.println("  " + ((TextView) view.findViewById(android.R.id.title)).getText()
                    + (view.findViewById(R.id.seekbarPref) != null ? " [seek bar]" : ""));
        }
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "on" : "off";
    }
}
