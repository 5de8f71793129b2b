/*
 * Creates a platform Toast or updates its text; each call also takes a description.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 简化 Toast 属性更新回调。
 */
public interface ToastBridge {

	void setText(Toast toast, CharSequence text, CharSequence desc);

	Toast makeText(Context context, CharSequence text, CharSequence desc, int duration);
}
