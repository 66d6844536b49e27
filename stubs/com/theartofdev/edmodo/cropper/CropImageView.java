/*
 * Stand-in for the image-cropping library's CropImageView, which no registry here serves: an
 * ImageView whose crop window, a Rect in image pixels, is the whole image when an image is set and
 * is outlined while the overlay shows. Only the members that the app calls; the user's drag of the
 * window is the library's, and setCropRect stands for it.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint overlayPaint = new Paint();
    private Bitmap bitmap;
    private Rect cropRect = new Rect();
    private boolean showCropOverlay = true;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setStrokeWidth(4);
        overlayPaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        cropRect = getWholeImageRect();
        super.setImageBitmap(bm);
    }

    public Rect getWholeImageRect() {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setCropRect(Rect rect) {
        cropRect = new Rect(rect);
        invalidate();
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /**
     * Crops on the next pass of the view's looper and hands the result to the listener.
     */
    public void getCroppedImageAsync() {
        post(() -> onCropImageCompleteListener.onCropImageComplete(this, new CropResult(getCroppedImage())));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener onCropImageCompleteListener) {
        this.onCropImageCompleteListener = onCropImageCompleteListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCropOverlay && bitmap != null) {
            RectF window = new RectF(cropRect);
            getImageMatrix().mapRect(window);
            window.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(window, overlayPaint);
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
