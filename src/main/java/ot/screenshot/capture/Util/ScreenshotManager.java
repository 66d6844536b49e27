package ot.screenshot.capture.Util;

/**
 * Holds the path of the last saved screenshot; "" until one is saved.
 */
public class ScreenshotManager {
    private static final ScreenshotManager instance = new ScreenshotManager();
    public String recentlyPath = "";

    public static ScreenshotManager getInstance() {
        return instance;
    }
}
