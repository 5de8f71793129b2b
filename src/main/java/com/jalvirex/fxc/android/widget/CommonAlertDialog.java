package com.jalvirex.fxc.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a confirm button (and a cancel button when given). The listener set last gets
 * the click: which is {@link #CONFIRM} for the confirm button, {@link #CANCEL} for the other.
 */
public class CommonAlertDialog {
    public static final int CONFIRM = 24;
    public static final int CANCEL = 25;

    private static OnUserClickListener onUserClickListener;

    public interface OnUserClickListener {
        boolean onClick(DialogInterface dialog, int which);
    }

    public static void setOnClickListener(OnUserClickListener listener) {
        onUserClickListener = listener;
    }

    public static AlertDialog showDialog(Context context, String message, String positive, String negative) {
        final OnUserClickListener listener = onUserClickListener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> {
                    if (listener != null) {
                        listener.onClick(dialog, CONFIRM);
                    }
                });
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> {
                if (listener != null) {
                    listener.onClick(dialog, CANCEL);
                }
            });
        }
        return builder.show();
    }
}
