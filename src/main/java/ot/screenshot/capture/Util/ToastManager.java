/*
 * Shared single instance that shows a toast with the given text and duration, reached through
 * getInstanse.
 */
package ot.screenshot.capture.Util;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static final ToastManager instance = new ToastManager();

    public static ToastManager getInstanse() {
        return instance;
    }

    public void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
