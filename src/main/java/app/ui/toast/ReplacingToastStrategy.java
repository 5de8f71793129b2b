/*
 * Shows a fresh toast for each update while the previous one stays up until it times out; only the
 * attach listener is moved from the old view to the new one.
 */
package app.ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastBridge;
import app.toast.ToastStrategy;

/**
 * 更新时, 不取消旧的 toast, 直接弹出新 toast.
 */
public class ReplacingToastStrategy implements ToastStrategy {

  @Override
  public Toast createToast(Context context, final CharSequence message, final CharSequence alsoMessage,
                           int duration,
                           Toast currentToast, final ToastBridge bridge, View.OnAttachStateChangeListener onShowListener) {
    // Removing the listener first keeps the old toast from firing it when its view later attaches
    // or detaches.
    if (currentToast != null && currentToast.getView() != null) {
      currentToast.getView().removeOnAttachStateChangeListener(onShowListener);
    }
    final Toast newToast = bridge.makeText(context, message, alsoMessage, duration);
    if (newToast.getView() != null) {
      newToast.getView().addOnAttachStateChangeListener(onShowListener);
    }
    newToast.show();
    return newToast;
  }
}
