package ot.screenshot.capture.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes screenshots to Pictures/<folder>/<name>.<type> and records the last one in
 * ScreenshotManager.
 */
public class ImageSaver {
    private static final ImageSaver instance = new ImageSaver();

    public static ImageSaver getInstance() {
        return instance;
    }

    /**
     * The type is the file extension: "png" writes PNG, any other JPEG. A failed write throws.
     */
    public void saveScreenshotToPicturesFolder(Context context, Bitmap bitmap, String name, String folder, String type) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name + "." + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(type.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        ScreenshotManager.getInstance().recentlyPath = file.getAbsolutePath();
    }
}
