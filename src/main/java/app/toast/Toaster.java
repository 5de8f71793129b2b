/*
 * Static entry points for showing messages. showShort and the showText family post their work to
 * the main-thread Handler, so they may be called from any thread. The showText family routes to
 * SuperActivityToast when the context is an Activity and to SuperToast otherwise. showShort goes
 * through the canceling ToastStrategy, which receives and replaces currentToast, and the attach
 * listener clears currentToast once that toast's view leaves its window.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

public final class Toaster {

	static {
		Color.parseColor("#00ff00");
		Color.parseColor("#CC000000");
	}

	/**
	 * Code 1 selects CancelingToastStrategy in ToastStrategyFactory.
	 */
	private static ToastStrategy strategy
			= ToastStrategyFactory.createStrategy(1); // 1 CANCELING
	/**
	 * Toast属性更新接口
	 */
	private static ToastBridge callback = new DefaultToastBridge();
	// 当自定义的toast的view从window中移除的时候，就将拥有这个view的toast置空
	private static Toast currentToast;

	private static View.OnAttachStateChangeListener attachListener
			= new View.OnAttachStateChangeListener() {

		@Override
		public void onViewDetachedFromWindow(View v) {
			// Unregisters from the current toast's view and drops the reference, so the next
			// strategy call receives null.
			if (currentToast != null && currentToast.getView() != null) {
				currentToast.getView().removeOnAttachStateChangeListener(this);
				currentToast = null;
			}
		}

		@Override
		public void onViewAttachedToWindow(View v) {
		}
	};

	public static Toast showBottom(Context context, CharSequence msg,
			int duration) {
		// Only builds the toast; the caller must call show() on the returned Toast.
		return ToastFactory.makeBottomToast(context, msg, duration);
	}

	private static void showWithSubMessage(final Context context,
			final CharSequence message, final CharSequence subMessage, final int duration) {
		MainHandler.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				// An Activity context gets the in-window variant; any other context uses the base
				// SuperToast.
				if (context instanceof Activity) {
					final SuperToast toast = SuperActivityToast.makeWithActivity(context, message,
							durationFor(duration));
					toast.setSubMessage(subMessage);
					toast.show();
				} else {
					SuperToast superToast = SuperToast.makeToast(context, message, durationFor(duration), subMessage);
					superToast.show();
				}
			}
		});
	}

	private static void showWithStrategy(final Context context,
			final CharSequence msg, final int type) {
		MainHandler.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				// currentToast is read and written only in this posted runnable, which runs on the
				// main thread, as does the detach callback.
				currentToast = strategy.createToast(context, msg, null,
						type, currentToast, callback, attachListener);
			}
		});
	}

	public static void showShort(Context context, CharSequence info) {
		// Unlike showText, this goes through the strategy path rather than through SuperToast.
		showWithStrategy(context, info, Toast.LENGTH_SHORT);
	}

	public static void showResource(Context context, int resId) {
		// The string is resolved on the calling thread, before anything is posted.
		showText(context, context.getResources().getString(resId));
	}

	public static void showText(Context context, CharSequence info) {
		showTextWithDuration(context, info, Toast.LENGTH_SHORT);
	}

	public static void showTextWithDuration(Context context, CharSequence info, int duration) {
		// A null sub-message keeps the icon view hidden in SuperToast.updateView.
		showTextWithSub(context, info, null, duration);
	}

	public static void showTextWithSub(Context context, CharSequence info, CharSequence subInfo, int duration) {
		showWithSubMessage(context, info, subInfo, duration);
	}

	private static int durationFor(int rawDuration) {
		// LENGTH_SHORT (0) maps to 2000ms; LENGTH_LONG or any other value, such as 3000, maps to
		// 4500ms, the cap that SuperToast.setDuration enforces.
		return rawDuration == Toast.LENGTH_SHORT
				? 2000 : 4500;
	}
}
