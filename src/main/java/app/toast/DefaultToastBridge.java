/*
 * Plain ToastBridge: builds and updates a platform Toast from the text alone and ignores the desc
 * argument.
 */
package app.toast;

import android.content.Context;
import android.widget.Toast;

public class DefaultToastBridge implements ToastBridge {

	@Override
	public void setText(Toast toast, CharSequence text, CharSequence desc) {
		toast.setText(text);
	}

	@Override
	public Toast makeText(Context context, CharSequence text, CharSequence desc,
			int duration) {
		return Toast.makeText(context, text, duration);
	}
}
