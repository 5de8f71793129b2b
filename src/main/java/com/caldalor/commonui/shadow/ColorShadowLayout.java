/*
 * A shadow layout whose shadow is a rounded rectangle in a chosen color, which ShadowLayout then
 * blurs. Attributes are read once from XML into LayoutAttrs. color and colorRes work as a pair,
 * where white in color means "use colorRes if one is set". The setters change that pair and ask
 * the base class to rebuild, which takes effect only after the view's first posted build.
 */
package com.caldalor.commonui.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import app.resources.ResourceIds;
import app.skin.resources.SkinResourceIds;

public class ColorShadowLayout extends ShadowLayout<ColorShadowLayout.LayoutAttrs> {

    /**
     * Shadow settings read from XML. A colorRes of -1 means no resource, and radiusX and radiusY
     * are corner radii in pixels, where 0 gives square corners.
     */
    public static class LayoutAttrs extends ShadowLayout.ShadowAttrs {
        public int color = Color.WHITE;
        public int colorRes = -1;
        public int radiusX;
        public int radiusY;
    }

    public ColorShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Builds the innermost effect of the chain, a RoundRectShadowEffect with no next effect, which
     * ShadowLayout then wraps in the blur.
     */
    protected ShadowEffect createShadowEffect(int width, int height, RectF bounds,
            LayoutAttrs attrs) {
        int color = attrs.color;
        // White defers to the resource when one is set; otherwise white itself is used.
        if (Color.WHITE == color && -1 != attrs.colorRes) {
            // The resource is resolved on every rebuild rather than once at parse time.
            color = getResources().getColor(attrs.colorRes);
        }
        int radiusX = attrs.radiusX;
        int radiusY = attrs.radiusY;
        RoundRectShadowEffect effect = new RoundRectShadowEffect(getContext(), null, width, height,
                color, bounds, radiusX, radiusY);
        return effect;
    }

    @Override
    protected LayoutAttrs parseAttributes(AttributeSet attrs, int defStyleAttr) {
        LayoutAttrs layoutAttrs = new LayoutAttrs();
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                ResourceIds.ColorShadowLayout,
                defStyleAttr, 0);
        // The radius defaults to 25 and is clamped to 1..125. 125 is the largest radius
        // BlurShadowEffect handles with a scale factor of 5, and the lower bound keeps that factor
        // from becoming 0.
        layoutAttrs.blurRadius = typedArray.getInt(ResourceIds.ColorShadowLayout_shadow_blur_radius,
                5 * 5);
        if (layoutAttrs.blurRadius < 1) {
            layoutAttrs.blurRadius = 1;
        }
        if (layoutAttrs.blurRadius > 25 * 5) {
            layoutAttrs.blurRadius = 25 * 5;
        }
        layoutAttrs.color = typedArray.getColor(ResourceIds.ColorShadowLayout_shadow_color,
                Color.WHITE);
        // The result differs from -1 only when the attribute references a resource, so a literal
        // color leaves colorRes at -1.
        layoutAttrs.colorRes = typedArray.getResourceId(ResourceIds.ColorShadowLayout_shadow_color,
                -1);
        // When the color came from a resource, white is forced so that createShadowEffect resolves
        // the resource itself.
        if (Color.WHITE != layoutAttrs.color && -1 != layoutAttrs.colorRes) {
            layoutAttrs.color = Color.WHITE;
        }
        // An unset color, or an explicit literal white, falls back to the skin_shadow_on_white
        // resource.
        if (Color.WHITE == layoutAttrs.color && -1 == layoutAttrs.colorRes) {
            layoutAttrs.colorRes = SkinResourceIds.skin_shadow_on_white;
        }
        typedArray.getBoolean(ResourceIds.ColorShadowLayout_use_skin, true);
        // Corner radii are read as dimensions converted to whole pixels, defaulting to 0.
        layoutAttrs.radiusX = typedArray
                .getDimensionPixelSize(ResourceIds.ColorShadowLayout_shadow_border_radius_x, 0);
        layoutAttrs.radiusY = typedArray
                .getDimensionPixelSize(ResourceIds.ColorShadowLayout_shadow_border_radius_y, 0);
        typedArray.recycle();
        return layoutAttrs;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置阴影的颜色
     *
     * @param color 颜色
     */
    public void setShadowColor(@ColorInt int color) {
        // Clearing colorRes first makes the literal color win, so passing white here gives a plain
        // white shadow.
        getViewAttrs().colorRes = -1;
        getViewAttrs().color = color;
        invalidateShadow();
    }

    /**
     * 设置阴影的颜色（资源ID）
     *
     * @param colorRes 颜色
     */
    public void setShadowColorRes(@ColorRes int colorRes) {
        // White is set as the marker that makes createShadowEffect read the resource.
        getViewAttrs().colorRes = colorRes;
        getViewAttrs().color = Color.WHITE;
        invalidateShadow();
    }

}
