package ot.screenshot.capture.Activity;

/**
 * Shows the image whose path is given in the extra "imagePath".
 */
public class ActivityEditImage extends ImageViewerActivity {
    @Override
    protected String getImagePath() {
        return getIntent().getStringExtra("imagePath");
    }
}
