package com.caldalor.framework.base.activity;

/**
 * Receives the activity together with the code it set as its result.
 */
public interface ResultCodeCallback {
    /**
     * Called when resultCode of an activity is specified.
     * @param activity Activity
     * @param resultCode resultCode
     */
    void onResultCodeSet(BaseActivity activity, int resultCode);

    /**
     * Starts picking an image; the picked image's uri comes back to the activity's onActivityResult
     * under requestCode.
     */
    void pickImage(android.app.Activity activity, int requestCode);
}
