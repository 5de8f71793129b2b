/*
 * Makes a text view scroll its marquee once when touched and then stop, instead of scrolling
 * whenever it has focus. The marqueeEnabled flag stands in for focus: isFocused, onFocusChanged
 * and onWindowFocusChanged all pass it on in place of the real focus state, so the TextView's
 * marquee follows the flag. A touch turns the flag on. onDraw reads the marquee status by
 * reflection and turns the flag off once that status changes to 0.
 */
package com.caldalor.commonui.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class ScrollingTextView extends AppCompatTextView {
    /**
     * Last marquee status read in onDraw; only a change from this value triggers any action.
     */
    private byte state = 0;
    private boolean marqueeEnabled = false;

    public ScrollingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Reads the private status field of TextView's internal marquee object by reflection. Any
     * failure, including the marquee object not existing yet, is printed and returns 0.
     */
    private byte getState() {
        try {
            Field marqueeField = TextView.class.getDeclaredField("mMarquee");
            marqueeField.setAccessible(true);
            Object marqueeObject = marqueeField.get(this);
            Field statusField = marqueeObject.getClass().getDeclaredField("mStatus");
            statusField.setAccessible(true);
            return (byte) statusField.get(marqueeObject);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public boolean isFocused() {
        return this.marqueeEnabled;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte state2 = getState();
        if (this.state != state2) {
            this.state = state2;
            if (state2 == 0) {
                setMarqueeEnable(false);
            }
        }
    }

    /**
     * Passes the marquee flag instead of the real focus value, so gaining or losing focus never
     * starts or stops scrolling by itself.
     */
    protected void onFocusChanged(boolean z, int i, Rect rect) {
        super.onFocusChanged(this.marqueeEnabled, i, rect);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE. Down and move enable the marquee,
        // while up is consumed here and never reaches the superclass.
        if (action == 0) {
            setMarqueeEnable(true);
            invalidate();
        } else if (action == 1) {
            invalidate();
            return true;
        } else if (action == 2) {
            setMarqueeEnable(true);
            invalidate();
        }
        return super.onTouchEvent(motionEvent);
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(this.marqueeEnabled);
    }

    public void setMarqueeEnable(boolean z) {
        if (this.marqueeEnabled != z) {
            this.marqueeEnabled = z;
            if (z) {
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of 1 scrolls the text once. The status then returns to 0, and
                // onDraw turns the marquee off.
                setMarqueeRepeatLimit(1);
            } else {
                setEllipsize((TextUtils.TruncateAt)null);
            }
            // Passes the new flag as the window focus so the TextView starts or stops its marquee
            // right away.
            onWindowFocusChanged(z);
        }
    }
}
