/*
 * Produces the next Toast from a message, the current Toast, a ToastBridge and a detach listener.
 */
package app.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Toast 切换策略
 */
public interface ToastStrategy {

	Toast createToast(Context context, CharSequence text, CharSequence desc,
			int duration, Toast currentToast, ToastBridge callback,
			View.OnAttachStateChangeListener attachStateChangeListener);
}
