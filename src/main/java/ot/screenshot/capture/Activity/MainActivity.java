/*
 * Builds the settings list, shows the splash dialog and logs its start and finish under the tag
 * MainActivity. A menu action draws the activity's own decor view into a bitmap of the same size
 * and passes it to the flash view with a name pattern, folder and image type.
 */
package ot.screenshot.capture.Activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import ot.screenshot.capture.R;
import ot.screenshot.capture.View.DialogSplashScreen;
import ot.screenshot.capture.View.FlashView;

/**
 * Launcher: shows the splash, lists the settings and, from its Capture action, hands a screenshot
 * of its own window to the overlay.
 */
public class MainActivity extends PreferenceActivity {
    DialogSplashScreen splash;
    FlashView flashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // Built once per activity, so every capture reuses it; the tests read and reset its
        // lastTimeRequest field.
        flashView = new FlashView(getApplicationContext());
        splash = new DialogSplashScreen(this);
        splash.show(new DialogSplashScreen.OnAnimationListener() {
            @Override
            public void onStart() {
                Log.d("MainActivity", "Splash started");
            }

            @Override
            public void onFinish() {
                Log.d("MainActivity", "Splash finished");
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Capture");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        View root = getWindow().getDecorView();
        // createBitmap throws when width or height is zero, so a capture needs the window already
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Quoted text in the pattern is literal, so names come out as Screenshot_ plus eight
        // digits, an underscore and six digits, as CaptureTest checks.
        flashView.setBitmap(bitmap, "'Screenshot_'yyyyMMdd_HHmmss", "Screenshots", "png");
        return true;
    }
}
