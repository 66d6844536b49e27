/*
 * Decodes the image file named by getImagePath, by default the last saved screenshot's path, and
 * shows it as the activity's only view; subclasses change just the path.
 */
package ot.screenshot.capture.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import ot.screenshot.capture.Util.ScreenshotManager;

/**
 * Shows the last saved screenshot.
 */
public class ImageViewerActivity extends Activity {
    protected String getImagePath() {
        return ScreenshotManager.getInstance().recentlyPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // decodeFile returns null for an empty or unreadable path, and the view is then left
        // blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getImagePath()));
        setContentView(imageView);
    }
}
