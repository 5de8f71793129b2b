/*
 * Contract for showing a toast from plain text, or from a resource id with format args.
 */
package app.ui.dialog;

import android.content.Context;

/**
 * 说明：Toast显示者
 */
public interface ToastDisplayer {
    void showToast(Context context, CharSequence text, int duration);

    void showToastRes(Context context, int resId, int duration, Object... args);
}
