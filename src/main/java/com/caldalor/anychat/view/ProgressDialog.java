/*
 * Builds a loading dialog from one inflated layout: Builder holds a message, a theme and a
 * cancelable flag, and create() applies them to a new dialog. The theme defaults to dialog_style,
 * and setBackgroundDim(false) switches it to dialog_style_nodim. The dialog is non-cancelable
 * unless setCancelable(true) is called before create().
 */
package com.caldalor.anychat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldalor.anychat.R;

public class ProgressDialog extends Dialog {

    public static class Builder {
        private Context context;
        private String message;
        private int theme = R.style.dialog_style;
        private boolean cancelable = false;

        public Builder(Context context) {
            this.context = context;
        }

        public ProgressDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ProgressDialog dialog = new ProgressDialog(context, theme);

            View layout = inflater.inflate(R.layout.tf_anychat_load_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Applies the builder's flag, which is false by default, so the back key does not
            // close the dialog unless the caller opted in.
            dialog.setCancelable(cancelable);

            // A null message hides the text view. An empty string keeps the view visible but
            // blank.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_dialog_msg))
                        .setText(message);
            } else {
                layout.findViewById(R.id.tv_dialog_msg)
                        .setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * true selects dialog_style, which is also the default, and false selects
         * dialog_style_nodim; create() reads whichever was set last.
         */
        public Builder setBackgroundDim(boolean windowDim) {
            if (windowDim) {
                this.theme = R.style.dialog_style;
            } else {
                this.theme = R.style.dialog_style_nodim;
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // Resolves the string right away through the context's resources; an unknown id throws
            // from getString.
            this.message = context.getResources().getString(message);
            return this;
        }

    }

    public ProgressDialog(Context context) {
        super(context);
    }

    private ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
