/*
 * Empty marker that BaseActivity posts on RxBus for each ACTION_DOWN; it stores nothing.
 */
package com.caldalor.framework.base.activity;

import android.view.MotionEvent;

public class TouchEvent {
    public TouchEvent(MotionEvent event) {
    }
}
