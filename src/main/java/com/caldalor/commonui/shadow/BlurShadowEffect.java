/*
 * Blurs the bitmap produced by the next effect in the chain using RenderScript's intrinsic blur,
 * which accepts radii only up to 25. A larger radius is handled by shrinking the bitmap by a whole
 * factor, blurring with the radius divided by that factor, and scaling the result back to width by
 * height. One RenderScript instance is created lazily and shared by every blur this effect runs,
 * until releaseResources destroys it.
 */
package com.caldalor.commonui.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurShadowEffect extends ShadowEffect {
    private int height;
    private int width;
    private int radius;
    private RenderScript renderScript;
    /**
     * Empty array used only as the monitor that guards creating and destroying renderScript.
     */
    private final byte[] renderScriptLock = new byte[0];

    public BlurShadowEffect(Context context, ShadowEffect next, int width, int height, int radius) {
        super(context, next);
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    /**
     * Blurs toBlur in place. The input allocation is read from the bitmap, the result goes to a
     * second allocation and is copied back, and all three RenderScript objects are destroyed
     * afterwards. U8_4 matches the ARGB_8888 bitmaps this chain creates.
     */
    private void blurBitmap(Context context, Bitmap toBlur, int radius) {
        RenderScript rs = getRenderScript(context);
        Allocation sInAllocation = Allocation.createFromBitmap(rs, toBlur);
        Allocation sOutAllocation = Allocation.createTyped(rs, sInAllocation.getType());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur
                .create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(sInAllocation);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.forEach(sOutAllocation);
        sOutAllocation.copyTo(toBlur);
        sInAllocation.destroy();
        sOutAllocation.destroy();
        scriptIntrinsicBlur.destroy();
    }

    /**
     * Creates the RenderScript context on first use. After releaseResources sets it to null, the
     * next blur creates a new one.
     */
    private RenderScript getRenderScript(Context context) {
        synchronized (renderScriptLock) {
            if (null == renderScript) {
                renderScript = RenderScript.create(context);
            }
            return renderScript;
        }
    }

    @Override
    protected Bitmap drawShadow(Bitmap bitmap) {
        // Picks a scale factor that keeps the effective radius within 25. For example, radius 60
        // gives ceil(2.4) = 3, so the bitmap is shrunk to a third and blurred with 60 / 3 = 20. A
        // radius of 25 or less gives 1 and no scaling. A radius of 0 gives 0, and the later
        // division by scalePow throws.
        int scalePow = (int) Math.ceil(radius / 25f);
        if (scalePow > 1) {
            int scaleWidth = width / scalePow;
            int scaleHeight = height / scalePow;
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
            } else {
                // createScaledBitmap may return the same object when the size already matches, so
                // the source is recycled only when a different bitmap comes back.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight,
                        true);
                if (scaledBitmap != bitmap) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmap = scaledBitmap;
            }
        } else {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }
        // Integer division: radius 26 with scalePow 2 blurs with 13.
        blurBitmap(getContext(), bitmap, radius / scalePow);
        if (scalePow > 1) {
            // Restores the full width and height, again recycling the small bitmap only if a new
            // one was returned.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaledBitmap != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    @Override
    protected void releaseResources() {
        // Destroying an already-invalid context is ignored. The field is cleared in every case, so
        // a later blur starts with a fresh context.
        synchronized (renderScriptLock) {
            if (renderScript != null) {
                try {
                    renderScript.destroy();
                } catch (RSInvalidStateException ignore) {
                }
            }
            renderScript = null;
        }
    }
}
