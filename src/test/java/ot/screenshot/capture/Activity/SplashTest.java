/*
 * Tests the launch splash dialog against the main looper's simulated clock. One test checks the
 * timeline: the red dot blinks, the flash shows no earlier than 3000 ms, then the finish is logged
 * and the dialog closes. The other tests report an ads status 1000 ms in. With status 1 the dialog
 * stays another 500 ms after the finish, and with any other status it closes at once.
 */
package ot.screenshot.capture.Activity;

import android.app.Dialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ot.screenshot.capture.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private MainActivity launcher;
    private Dialog splash;

    @Before
    public void launch() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash is the only dialog opened at launch, so the latest one is it.
        splash = ShadowDialog.getLatestDialog();
    }

    private static void idle(long milliseconds) {
        ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
    }

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void launchBlinksForThreeSecondsThenFlashesAndGoes() {
        assertTrue(splash.isShowing());
        assertTrue(logged("Splash started"));
        View redDot = splash.findViewById(R.id.redDotView);
        View flash = splash.findViewById(R.id.flashLayout);
        idle(1000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imvFlashMainView).getVisibility());
        int dot = redDot.getVisibility();
        // 200 ms later the dot's visibility must have flipped, so it blinks.
        idle(200);
        assertNotEquals(dot, redDot.getVisibility());
        long flashAt = 0;
        // Idling so far was 1000 + 200 = 1200 ms, so after each 100 ms step the elapsed time is
        // the label time, starting at 1300. The loop records when the flash first shows and stops
        // at the finish log or at 4000 ms.
        for (long time = 1300; time <= 4000 && !logged("Splash finished"); time += 100) {
            idle(100);
            if (flashAt == 0 && flash.getVisibility() == View.VISIBLE) flashAt = time;
        }
        assertTrue(flashAt >= 3000);
        assertTrue(logged("Splash finished"));
        assertFalse(splash.isShowing());
    }

    /**
     * The finish must be logged within 450 ms after the status is reported.
     */
    private void answerAds(int status) {
        idle(1000);
        launcher.splash.setAdsLoaded(status);
        idle(450);
        assertTrue(logged("Splash finished"));
    }

    @Test
    public void adsLoadedEndsTheWaitAndKeepsTheSplashHalfASecond() {
        // Status 1 keeps the dialog after the finish, and it is gone 500 ms later.
        answerAds(1);
        assertTrue(splash.isShowing());
        idle(500);
        assertFalse(splash.isShowing());
    }

    @Test
    public void otherAdsStatusDismissesRightAfterFinish() {
        answerAds(2);
        assertFalse(splash.isShowing());
    }
}
