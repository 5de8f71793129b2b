/*
 * Makes a new toast for each update after cancelling the previous one, moving the attach listener
 * from the old view to the new one so it stays registered only on the toast being shown.
 */
package app.ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastBridge;
import app.toast.ToastStrategy;

/**
 * 更新时, 会取消旧的 toast, 然后弹出新 toast.
 */
public class CancelingToastStrategy implements ToastStrategy {

  @Override
  public Toast createToast(Context context, final CharSequence message, final CharSequence alsoMessage,
                           int duration,
                           Toast currentToast, final ToastBridge bridge, View.OnAttachStateChangeListener onShowListener) {
    // A current toast whose view is null is neither cancelled nor stripped of the listener here.
    if (currentToast != null && currentToast.getView() != null) {
      currentToast.getView().removeOnAttachStateChangeListener(onShowListener);
      currentToast.cancel();
    }
    final Toast newToast = bridge.makeText(context, message, alsoMessage, duration);
    if (newToast.getView() != null) newToast.getView().addOnAttachStateChangeListener(onShowListener);
    newToast.show();
    return newToast;
  }
}
