package com.caldalor.framework.base.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Posted on RxBus by setResultCompat; holds the activity class, an int code and the result Intent.
 */
public class ActivityResultEvent {
    public final Class<? extends Activity> activityClass;
    public final int requestCode;
    public final Intent resultIntent;

    public ActivityResultEvent(Class<? extends Activity> activityClass, int requestCode, Intent resultIntent) {
        this.activityClass = activityClass;
        this.requestCode = requestCode;
        this.resultIntent = resultIntent;
    }
}
