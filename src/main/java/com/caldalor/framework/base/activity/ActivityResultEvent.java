/*
 * Value object that setResultCompat posts on RxBus, carrying the finishing activity's class, its
 * result code and an optional result Intent, all in final fields.
 */
package com.caldalor.framework.base.activity;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultEvent {
    public final Class<? extends Activity> activityClass;
    public final int resultCode;
    public final Intent resultIntent;

    public ActivityResultEvent(Class<? extends Activity> activityClass, int resultCode, Intent resultIntent) {
        this.activityClass = activityClass;
        this.resultCode = resultCode;
        this.resultIntent = resultIntent;
    }
}
