/*
 * Builds the app's standard alert dialog: Builder collects a title, an HTML message and up to two
 * button labels with their listeners, and create() inflates one layout, fills or hides each part,
 * and returns a dialog that neither the back key nor an outside touch can cancel. The resource-id
 * setters resolve their text through the builder's context when they are called, so that context
 * must be usable at that point. Once content is set, adjustDialogSize makes the window 80 percent
 * of the display width.
 */
package com.caldalor.anychat.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldalor.anychat.R;

public class CommonDialog extends Dialog {

    /**
     * Only the Builder uses this themed constructor, so every built dialog gets the custom_dialog
     * style.
     */
    private CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Sets the dialog window's width to 80 percent of the default display's width, truncated to an
     * int, so a 1080-pixel-wide display gives 864. The height is left as the window already has
     * it. The dialog must already have a window, so call this after its content is set, as
     * create() does.
     */
    public static void adjustDialogSize(Dialog dialog, Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (lp.width = (int) (display.getWidth() * 0.8));
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Holds the pending dialog settings and applies none of them until create() is called. Each
     * setter returns the builder for chaining. A later setter overrides an earlier one for the
     * same field, whether it is the String or the resource-id variant.
     */
    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        private String title;
        private View contentView;

        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressLint("InflateParams")
        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.custom_dialog);
            // Neither the back key nor a touch outside closes the dialog, so only code, such as a
            // button listener, can dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.tf_anychat_common_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null or empty label hides the positive button, and its listener is then never
            // wired even if one was given.
            if (!TextUtils.isEmpty(positiveButtonText)) {
                ((TextView) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                layout.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
                if (positiveButtonClickListener != null) {
                    // A click passes the built dialog and BUTTON_POSITIVE to the listener. Nothing
                    // here dismisses the dialog, so the listener must do that if the dialog should
                    // close. With no listener, the button shows but does nothing.
                    layout.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // A null or empty label hides the negative button, as with the positive one. With a
            // label, the button keeps whatever visibility the inflated layout gives it.
            if (!TextUtils.isEmpty(negativeButtonText)) {
                ((TextView) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.negativeButton)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // The message is parsed as HTML, so tags such as <b> render as styling and a literal <
            // must be escaped. A null message leaves the layout's text untouched, while an empty
            // string is still set.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(Html
                        .fromHtml(message));
            }

            // A null or empty title collapses the title view.
            if (!TextUtils.isEmpty(title)) {
                layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            // Sizing runs last, after the layout is set, because it reads and writes the window
            // attributes.
            adjustDialogSize(dialog, context);
            return dialog;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the label from a string resource right away, using the builder's context.
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Resolves the message right away; it is still parsed as HTML in create().
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
    }

}
