/*
 * Tests the capture overlay. Setup opens the launcher, finds the overlay window among the views
 * the window manager holds, takes one capture and keeps the bitmap the crop view then shows. Most
 * tests tap one overlay button, idle the main looper so posted work runs, and compare the saved
 * file, the started intent or the shown image with that capture pixel by pixel, then check that
 * the overlay is hidden.
 */
package ot.screenshot.capture.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import ot.screenshot.capture.R;
import ot.screenshot.capture.Util.ScreenshotManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private MainActivity launcher;
    private ViewGroup overlay;
    private CropImageView picture;
    private Bitmap capture;

    @Before
    public void capture() {
        // ScreenshotManager is a shared singleton, so its path could otherwise carry over from an
        // earlier test.
        ScreenshotManager.getInstance().recentlyPath = "";
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        WindowManager windowManager = launcher.getSystemService(WindowManager.class);
        // The overlay is the added window that contains R.id.flash; if none does, overlay stays
        // null and the next line throws.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.flash) != null) overlay = (ViewGroup) view;
        }
        picture = overlay.findViewById(R.id.flash);
        shadowOf(launcher).clickMenuItem(0);
        // Runs the work the capture posted, so the picture holds its bitmap before it is read.
        ShadowLooper.idleMainLooper();
        capture = bitmapOf(picture);
    }

    private static Bitmap bitmapOf(ImageView imageView) {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private static void assertSameImage(Bitmap expected, Bitmap actual) {
        int width = expected.getWidth(), height = expected.getHeight();
        assertEquals(width, actual.getWidth());
        assertEquals(height, actual.getHeight());
        // With the stride equal to the width, getPixels packs the rows back to back, so equal
        // arrays mean every ARGB pixel matches.
        int[] want = new int[width * height], got = new int[width * height];
        expected.getPixels(want, 0, width, 0, 0, width, height);
        actual.getPixels(got, 0, width, 0, 0, width, height);
        assertArrayEquals(want, got);
    }

    private void tap(int id) {
        overlay.findViewById(id).performClick();
        // Idling after the click lets posted steps, such as an async crop, finish before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The last saved screenshot, checked to be Pictures/Screenshots/Screenshot_<time>.png. */
    private static Bitmap saved() {
        File file = new File(ScreenshotManager.getInstance().recentlyPath);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertEquals(new File(pictures, "Screenshots"), file.getParentFile());
        // The file name is the failure message, so a mismatch shows the actual name.
        assertTrue(file.getName(), file.getName().matches("Screenshot_\\d{8}_\\d{6}\\.png"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Checks that the intent opens the activity class, opens it and returns the image it shows. */
    private static Bitmap shownBy(Intent intent, Class<? extends Activity> activityClass) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // setContentView put the ImageView as the only child of the content frame, so child 0 is
        // the shown image.
        return bitmapOf((ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void captureShowsTheWindowWithTheCropOverlay() {
        View window = launcher.getWindow().getDecorView();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(window.getWidth(), capture.getWidth());
        assertEquals(window.getHeight(), capture.getHeight());
        // showCropOverlay is private, so it is read by reflection; true means the crop window
        // outline is drawn.
        assertEquals(true, ReflectionHelpers.getField(picture, "showCropOverlay"));
        ImageView crop = overlay.findViewById(R.id.ivCrop);
        // getCreatedFromResId tells which drawable resource the crop icon was made from.
        assertEquals(R.drawable.ic_crop_20px, shadowOf(crop.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerLoadsFirstThenAfter15SecondsAndThreeMoreCaptures() {
        ViewGroup ads = overlay.findViewById(R.id.adsLayout);
        assertEquals(1, ads.getChildCount());
        View banner = ads.getChildAt(0);
        // Setup's capture loaded the first banner. These three more clicks come within 15 seconds
        // of it, so the banner must stay the same object.
        for (int capture = 0; capture < 3; capture++) shadowOf(launcher).clickMenuItem(0);
        ShadowLooper.idleMainLooper();
        assertSame(banner, ads.getChildAt(0));

        // Moving lastTimeRequest back 16000 ms puts the last request over 15 seconds ago without
        // waiting. With the three earlier captures, this one must load a new banner.
        ReflectionHelpers.setField(launcher.flashView, "lastTimeRequest", System.currentTimeMillis() - 16000);
        shadowOf(launcher).clickMenuItem(0);
        ShadowLooper.idleMainLooper();
        assertNotSame(banner, ads.getChildAt(0));
        banner = ads.getChildAt(0);

        // The time has passed again, but only one capture has followed the reload, so the banner
        // must not change.
        ReflectionHelpers.setField(launcher.flashView, "lastTimeRequest", System.currentTimeMillis() - 16000);
        shadowOf(launcher).clickMenuItem(0);
        ShadowLooper.idleMainLooper();
        assertSame(banner, ads.getChildAt(0));
    }

    @Test
    public void nullBitmapShowsNothing() {
        tap(R.id.ivClose);
        // The overlay is closed first, so a null bitmap must leave it GONE rather than open it
        // again.
        launcher.flashView.setBitmap(null, "'Screenshot_'yyyyMMdd_HHmmss", "Screenshots", "png");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void closeSavesTheWholeCaptureAndHides() {
        // A crop window is set, yet the assertion below compares against the full capture: close
        // saves the whole image, not the crop.
        picture.setCropRect(new Rect(10, 20, 110, 70));
        tap(R.id.ivClose);
        assertSameImage(capture, saved());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void shareSavesAndOpensTheChooserForTheFile() {
        tap(R.id.ivShare);
        assertSameImage(capture, saved());
        // The chooser is started with a new-task flag from the application's context, so the
        // application's shadow records it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent must carry a file URI for exactly the path that was saved.
        assertEquals(Uri.fromFile(new File(ScreenshotManager.getInstance().recentlyPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void editSavesAndOpensTheEditorOnTheFile() {
        tap(R.id.ivEdit);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScreenshotManager.getInstance().recentlyPath, intent.getStringExtra("imagePath"));
        // Clearing the shared path means the editor's image can only come from the imagePath
        // extra, since the base class would read the shared path.
        ScreenshotManager.getInstance().recentlyPath = "";
        assertSameImage(capture, shownBy(intent, ActivityEditImage.class));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void gallerySavesAndShowsTheLastScreenshot() {
        tap(R.id.ivGallery);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ImageViewerActivity reads the path that the tap's save stored in ScreenshotManager.
        assertSameImage(capture, shownBy(intent, ImageViewerActivity.class));
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void cropTapCropsThenTheNextTapSavesTheCrop() {
        picture.setCropRect(new Rect(10, 20, 110, 70));
        tap(R.id.ivCrop);
        // Rect(10, 20, 110, 70) has its left at 10 and top at 20 and is 110 − 10 = 100 wide and 70
        // − 20 = 50 high. The capture must be at least 110 by 70 for this to succeed.
        Bitmap crop = Bitmap.createBitmap(capture, 10, 20, 100, 50);
        assertSameImage(crop, bitmapOf(picture));
        assertEquals(false, ReflectionHelpers.getField(picture, "showCropOverlay"));
        ImageView icon = overlay.findViewById(R.id.ivCrop);
        // After the first crop tap, the icon becomes the save icon and the overlay stays open; the
        // second tap then saves the cropped image.
        assertEquals(R.drawable.ic_save_edit, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        tap(R.id.ivCrop);
        assertSameImage(crop, saved());
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
