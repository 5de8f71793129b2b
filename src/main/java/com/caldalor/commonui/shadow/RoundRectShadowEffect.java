/*
 * Draws a filled, anti-aliased rounded rectangle of one color into a width by height bitmap,
 * giving the shape that an outer blur turns into a shadow. It creates an ARGB_8888 bitmap when
 * given none and rescales a bitmap of another size before drawing on it.
 */
package com.caldalor.commonui.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectShadowEffect extends ShadowEffect {

    private int width;
    private int height;
    private int color;
    private RectF bounds;
    private int radiusX;
    private int radiusY;

    public RoundRectShadowEffect(Context context, ShadowEffect next, int width, int height,
            int color,
            RectF bounds, int radiusX, int radiusY) {
        super(context, next);
        this.width = width;
        this.height = height;
        this.color = color;
        this.bounds = bounds;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    protected Bitmap drawShadow(Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // A mismatched input is resized, and the old bitmap is recycled only if a distinct
            // copy came back. An input of the right size is drawn on directly, keeping its
            // existing pixels around the rectangle.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaledBitmap != bitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmap = scaledBitmap;
            }
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // bounds sets where the rectangle sits. Pixels outside it stay as they were, which is
        // transparent for a newly created bitmap.
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
        return bitmap;
    }

    /**
     * This effect holds no native resources, so there is nothing to release.
     */
    @Override
    protected void releaseResources() {
    }
}
