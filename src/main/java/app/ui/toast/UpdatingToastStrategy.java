/*
 * Reuses the toast already showing by rewriting its text through the bridge, and only when there
 * is none does it make, show and return a new one.
 */
package app.ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.toast.ToastBridge;
import app.toast.ToastStrategy;

/**
 * 更新时, 仅仅修改消息内容.
 */
public class UpdatingToastStrategy implements ToastStrategy {

  @Override
  public Toast createToast(Context context, final CharSequence message, final CharSequence alsoMessage,
                           int duration,
                           final Toast currentToast, final ToastBridge bridge, View.OnAttachStateChangeListener onShowListener) {
    // In the reuse branch show is not called again, duration is ignored, and the listener stays as
    // it was on the existing view.
    if (currentToast != null) {
      bridge.setText(currentToast, message, alsoMessage);
      return currentToast;
    } else {
      final Toast newToast = bridge.makeText(context, message, alsoMessage, duration);
      View toastView = newToast.getView();
      if (toastView != null) {
        toastView.addOnAttachStateChangeListener(onShowListener);
      }
      newToast.show();
      return newToast;
    }
  }
}
