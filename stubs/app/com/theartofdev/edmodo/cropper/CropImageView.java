// Stand-in for the cropper library's CropImageView, which no registry here serves. It shows the
// bitmap with a crop window that starts as the whole image; a one-finger drag across the view sets
// the window, and getCroppedImage returns that part of the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Extends ImageView here, while the cropper library's CropImageView is a FrameLayout.
 */
public class CropImageView extends ImageView {
    private final Paint paint = new Paint();
    private final Rect window = new Rect();
    private Bitmap bitmap;
    private float[] start;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(33, 150, 243));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap != null) {
            window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public Bitmap getCroppedImage() {
        // With no bitmap set the window is empty and createBitmap throws here, where the library's
        // getCroppedImage returns null.
        Bitmap cropped = Bitmap.createBitmap(window.width(), window.height(), Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, window, new Rect(0, 0, window.width(), window.height()), null);
        return cropped;
    }

    /** Maps a point of the view to the bitmap. */
    private float[] toBitmap(MotionEvent event) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        inverse.mapPoints(point);
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start = toBitmap(event);
        } else if (start != null) {
            float[] end = toBitmap(event);
            Rect dragged = new Rect(Math.round(Math.min(start[0], end[0])), Math.round(Math.min(start[1], end[1])),
                    Math.round(Math.max(start[0], end[0])), Math.round(Math.max(start[1], end[1])));
            if (dragged.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) && !dragged.isEmpty()) {
                window.set(dragged);
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF(window);
            getImageMatrix().mapRect(shown);
            shown.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(shown, paint);
        }
    }
}
