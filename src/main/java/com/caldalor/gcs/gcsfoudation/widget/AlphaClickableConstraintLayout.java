/*
 * A ConstraintLayout that fades all its descendants to 0.6 alpha while pressed and restores full
 * opacity on release, cancel or loss of window focus, signalling that the whole group was
 * selected.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.jalvirex.framework.utils.ViewUtils;

/**
 * 按下时子控件都会变淡，提示选中了父控件
 */
public class AlphaClickableConstraintLayout extends ConstraintLayout {

    private static final float CHILDREN_ALPHA_CLICKED = 0.6F;
    private static final float CHILDREN_ALPHA_NORMAL = 1.0F;

    public AlphaClickableConstraintLayout(Context context) {
        super(context);
    }

    public AlphaClickableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaClickableConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only down, up and cancel change alpha; move and other actions leave it as it is.
     */
    private void deliveryTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewUtils.setAlphaRecursive(this, CHILDREN_ALPHA_CLICKED);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ViewUtils.setAlphaRecursive(this, CHILDREN_ALPHA_NORMAL);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        deliveryTouchEvent(event);
        // Alpha changes before the superclass handles the event, and the superclass still decides
        // whether the gesture is consumed. The layout should be clickable so that it keeps
        // receiving the up or cancel event that restores full opacity.
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Restoring on focus loss keeps children from staying faded when the release never arrives
        // here, for example when another window takes focus mid-press.
        if (!hasWindowFocus) {
            ViewUtils.setAlphaRecursive(this, CHILDREN_ALPHA_NORMAL);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
