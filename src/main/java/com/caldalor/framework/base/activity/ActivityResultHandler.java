/*
 * Receives each result that BaseActivity.onActivityResult forwards; that caller ignores the
 * returned boolean.
 */
package com.caldalor.framework.base.activity;

import android.content.Intent;

public interface ActivityResultHandler {
    boolean handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data);
}
