package ot.screenshot.capture.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SharingManager {
    /**
     * Opens the system share chooser for the image file, in a new task since the context may be
     * the application's.
     */
    public void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
