/*
 * Holds one message string and shows it in the dialog's content view as scrollable HTML, or hides
 * that view when no message is set.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.app.Dialog;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.HtmlUtils;

import app.resources.IdRes;

class TextDialogContent implements IDialogContent {
    private String mContent;

    @Override
    public void configureContent(Dialog dialog, View view) {
        TextView tvContent = view.findViewById(IdRes.dialog_content);

        // Only null hides the view; an empty string still makes it visible with no text.
        if (mContent == null) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(HtmlUtils.fromHtml(mContent));
            // Lets the content scroll inside its own bounds when the text is taller than the view.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            tvContent.setVisibility(View.VISIBLE);
        }
    }

    void setContent(String content) {
        mContent = content;
    }
}
