/*
 * A text view that applies the default icon font while it is being constructed.
 * setTypeface(String) replaces that font with another asset path through the shared TypefaceHelper
 * cache.
 */
package com.caldalor.framework.base.widget.typeface;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypefaceIconView extends AppCompatTextView {

    public TypefaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        TypefaceHelper.applyDefaultTypeface(this);
    }

    public void setTypeface(String typefaceName) {
        TypefaceHelper.applyTypeface(this, typefaceName);
    }
}
