/*
 * Variant of SuperToast whose view is meant to sit inside an Activity's content FrameLayout rather
 * than in a system toast window. The base constructor calls the overridden createView, which
 * inflates the standard layout against the content view and widens its side padding. updateView
 * then lays the view out from the shared ToastConfig as FrameLayout params and, if touchable is
 * set, dismisses the toast on the first touch. The context must be an Activity at both points.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.LayoutRes;
import com.android.jalvirex.framework.utils.DimenUtils;

/**
 * APP 界面级别适用的 {@link SuperToast}
 */
public class SuperActivityToast extends SuperToast {

	/**
	 * SuperToast 依赖的根 View，也是 {@link ViewGroup}
	 */
	private ViewGroup	parentView;

	/**
	 * SuperToast 真实展示 View，也就是根据不同 Layout 布局对应的 View
	 */
	private View		contentView;

	/**
	 * 当前 SuperToast 的配置
	 */
	private ToastConfig config;

	/**
	 * SuperToast 是否正在 取消展示的过程中
	 */
	private boolean		dismissing;

	/**
	 * 创建默认情况下的 SuperActivityToast
	 *
	 * @param context
	 *            必须是 {@link Activity}
	 */
	public SuperActivityToast(Context context) {
		// super(context) already runs createView, so contentView is set before this check.
		// contentView must keep no field initializer, because an initializer would run after
		// super() and overwrite that value.
		super(context);
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException(
					"SuperActivityToast Context must be an Activity.");
		}
		// This is the same ToastConfig object the base class holds, so values written through the
		// SuperToast setters show up here.
		config = getConfig();
		parentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
	}

	/**
	 * The object is built through a base-typed reference; the cast below holds because it was
	 * created as a SuperActivityToast just above.
	 */
	public static SuperActivityToast makeWithActivity(Context context, CharSequence message, int duration) {
		SuperToast toast = new SuperActivityToast(context);

		toast.setMessage(message);
		toast.setDuration(duration);

		return (SuperActivityToast) toast;
	}

	@Override
	protected View createView(Context context, LayoutInflater service,
							  int layoutType) {
		// This runs from inside the SuperToast constructor, before parentView is assigned, so it
		// looks up android.R.id.content itself.
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException(
					"SuperActivityToast Context must be an Activity.");
		}
		ViewGroup parent = (ViewGroup) ((Activity) context)
				.findViewById(android.R.id.content);
		if (layoutType != 1) {
			// Inflating with the parent but attachToRoot false gives the root layout params made
			// by the content FrameLayout, without adding the view to it.
			contentView = service.inflate(LayoutRes.toast_layout_standard, parent,
					false);
		} else {
			contentView = service.inflate(LayoutRes.toast_layout_standard,
					parent, false);
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
		// Keeps the layout's top and bottom padding and sets 30dp on the left and right.
		contentView.setPadding(DimenUtils.dpToPx(30.0F), contentView.getPaddingTop(), DimenUtils.dpToPx(30.0F), contentView.getPaddingBottom());
		return contentView;
	}

	@Override
	protected void updateView() {
		super.updateView();

		// 更新 部分 View 相关参数
		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(config.width,
				config.height);
		layoutParams.width = config.width;
		layoutParams.height = config.height;
		layoutParams.gravity = config.gravity;
		// Margins come from ToastConfig: verticalMargin defaults to 60dp and horizontalMargin to
		// 0, so with the default BOTTOM|CENTER_HORIZONTAL gravity the view sits 60dp above the
		// bottom edge.
		layoutParams.topMargin = layoutParams.bottomMargin = config.verticalMargin;
		layoutParams.rightMargin = layoutParams.leftMargin = config.horizontalMargin;
		contentView.setLayoutParams(layoutParams);
		if (config.touchable) {
			// Each updateView creates a new listener and counter, so the count starts again at
			// zero on every show.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				int touchCount;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the first event this listener sees can dismiss, and only if it is
					// ACTION_DOWN; if the first event is an ACTION_MOVE, for example, the count
					// becomes 1 and this listener never dismisses.
					if (touchCount == 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
						dismiss();
					}
					++touchCount;
					// Returning false leaves the touch unconsumed, so the event still reaches
					// other handlers.
					return false;
				}
			});
		} else {
			// Clears any listener left from an earlier updateView that ran while touchable was on.
			contentView.setOnTouchListener(null);
		}
	}

	public ViewGroup getParentView() {
		return parentView;
	}

	protected boolean isDismissing() {
		return dismissing;
	}

	/**
	 * Reads the shared config; cancelable is false unless it is set.
	 */
	public boolean isCancelable() {
		return config.cancelable;
	}
}
