/*
 * Fills the body of an already-inflated dialog view.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.app.Dialog;
import android.view.View;

interface IDialogContent {
    void configureContent(Dialog dialog, View view);
}
