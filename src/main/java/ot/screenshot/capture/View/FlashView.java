/*
 * Puts a full-screen system overlay over other apps that shows a captured bitmap in a crop view,
 * with close, share, edit, gallery and crop buttons. setBitmap loads each new capture and may
 * refresh a banner ad. Every button except the first crop tap saves the image before acting. The
 * click handlers use mParentView.post, and the saves are posted to the same queue, so steps run in
 * the order they were posted. This lets share and edit read ScreenshotManager's recentlyPath only
 * after the save attempt.
 */
package ot.screenshot.capture.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lib.ad.AdsHelper;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ot.screenshot.capture.Activity.ActivityEditImage;
import ot.screenshot.capture.Activity.ImageViewerActivity;
import ot.screenshot.capture.R;
import ot.screenshot.capture.Util.ImageSaver;
import ot.screenshot.capture.Util.ScreenshotManager;
import ot.screenshot.capture.Util.SharingManager;
import ot.screenshot.capture.Util.ToastManager;

public class FlashView {
    private Context mContext;
    private WindowManager mWinManager;
    private ViewGroup mParentView;
    private CropImageView mPopupLayout;
    /**
     * Used as the SimpleDateFormat pattern in saveImage. Its pattern letters are filled from the
     * current time to build the saved file's name.
     */
    private String fileName = "";
    private String filePath = "";
    private String fileType = "";
    private ImageView ivCrop;
    /**
     * lastTimeRequest and captureCount throttle banner loads in setBitmap. captureCount starts at
     * 3, so the first capture always qualifies.
     */
    private long lastTimeRequest = 0;
    private int captureCount = 3;

    public FlashView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mParentView = (ViewGroup) inflater.inflate(R.layout.flash_view, null);

        mPopupLayout = mParentView.findViewById(R.id.flash);

        mParentView.findViewById(R.id.ivClose).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.ivShare).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.ivGallery).setOnClickListener(onClickListener);
        mParentView.findViewById(R.id.ivEdit).setOnClickListener(onClickListener);
        ivCrop = mParentView.findViewById(R.id.ivCrop);
        ivCrop.setOnClickListener(onClickListener);

        mPopupLayout.setOnCropImageCompleteListener((view, result) -> {

            try {
                mPopupLayout.setShowCropOverlay(false);
                isCroped = true;
                mPopupLayout.setImageBitmap(result.getBitmap());
                ivCrop.setImageResource(R.drawable.ic_save_edit);
            } catch (Exception e) {
                ToastManager.getInstanse().showToast(mContext, "Some thing problem with storage, please close and try again !", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }

        });

        mWinManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params;
        // From Android O onward, overlays must use TYPE_APPLICATION_OVERLAY, while older versions
        // use TYPE_SYSTEM_ALERT. FLAG_NOT_FOCUSABLE keeps key input going to the app underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            //noinspection deprecation
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // If addView throws, for example when overlay permission is missing, the view is only
        // hidden, and later posts on it have no window to run in.
        if (!mParentView.isAttachedToWindow() &&
                mParentView.getWindowToken() == null) {
            try {
                mWinManager.addView(mParentView, params);
            } catch (Exception e) {
                mParentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by the crop-complete listener and cleared by setBitmap and the second crop tap. It
     * decides whether saveImage keeps the cropped bitmap or resets the crop rect to the whole
     * image.
     */
    private boolean isCroped = false;

    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.ivClose:
                saveImage();
                mParentView.post(() -> mParentView.setVisibility(View.GONE));
                break;
            case R.id.ivShare:
                saveImage();
                mParentView.post(() -> {
                    if (!ScreenshotManager.getInstance().recentlyPath.isEmpty()) {
                        new SharingManager().shareImage(mContext.getApplicationContext(), ScreenshotManager.getInstance().recentlyPath);
                    }
                    mParentView.setVisibility(View.GONE);
                });
                break;
            case R.id.ivEdit:
                saveImage();
                mParentView.post(() -> {
                    Intent intent = new Intent(mContext, ActivityEditImage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("imagePath", ScreenshotManager.getInstance().recentlyPath);
                    mContext.startActivity(intent);
                    mParentView.setVisibility(View.GONE);
                });
                break;
            case R.id.ivGallery:
                saveImage();
                mParentView.post(() -> {
                    Intent intent = new Intent(mContext, ImageViewerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    mParentView.setVisibility(View.GONE);
                });
                break;
            // Crop works in two taps. The first starts an async crop, and its listener swaps in
            // the result and changes the icon to save. The second tap saves that result and hides
            // the overlay.
            case R.id.ivCrop:
                if (isCroped) {
                    saveImage();
                    mParentView.post(() -> {
                        mParentView.setVisibility(View.GONE);
                    });
                    isCroped = false;
                } else {
                    mPopupLayout.getCroppedImageAsync();
                }
                break;
        }
    };

    private void saveImage() {
        DateFormat df = new SimpleDateFormat(fileName);
        Date today = Calendar.getInstance().getTime();
        // The reset is posted before the save runnable, so getCroppedImage returns the full
        // uncropped bitmap when no crop was applied.
        if (!isCroped) {
            mParentView.post(() -> {
                mPopupLayout.setCropRect(mPopupLayout.getWholeImageRect());
            });
        }

        mParentView.post(() -> {
            try {
                ImageSaver.getInstance().saveScreenshotToPicturesFolder(mContext, mPopupLayout.getCroppedImage(), df.format(today), filePath, fileType);
                ToastManager.getInstanse().showToast(mContext, mContext.getString(R.string.saved), Toast.LENGTH_LONG);
            } catch (Exception e) {
                // This capture has no file, so share and edit must not use an older path.
                ScreenshotManager.getInstance().recentlyPath = "";
                ToastManager.getInstanse().showToast(mContext, "Some thing problem with storage, please close and try again !", Toast.LENGTH_SHORT);
                e.printStackTrace();
            }
        });
    }

    public void setBitmap(Bitmap bitmap, String fileNameValue, String filePathValue, String fileTypeValue) {
        fileName = fileNameValue;
        filePath = filePathValue;
        fileType = fileTypeValue;
        isCroped = false;

        if (bitmap == null) return;
        mParentView.post(() -> {
            if (mParentView.getVisibility() == View.GONE) {
                mParentView.setVisibility(View.VISIBLE);
            }


            // A banner loads only when more than 15000 ms have passed and captureCount exceeds 2.
            // The first capture loads, resets the count to 0 and then increments it to 1. The
            // second and third captures bring it to 2 and 3. The fourth can load again if 15 s
            // have passed.
            if ((System.currentTimeMillis() - lastTimeRequest > 15000) && captureCount > 2) {
                lastTimeRequest = System.currentTimeMillis();
                captureCount = 0;
                AdsHelper.getInstance().loadBanner(mParentView.findViewById(R.id.adsLayout), "banner_imv");
            }
            captureCount++;
            // Each new bitmap resets the crop button icon and shows the crop overlay, undoing the
            // state left by an earlier crop.
            ivCrop.setImageResource(R.drawable.ic_crop_20px);
            mPopupLayout.setImageBitmap(bitmap);
            mPopupLayout.setShowCropOverlay(true);
        });
    }
}
