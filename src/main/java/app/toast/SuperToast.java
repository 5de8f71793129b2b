/*
 * Builds a styled toast view from a ToastConfig and hands it to ToastManager for display. The
 * constructor inflates the layout through createView, which subclasses override, and caches the
 * container, message and icon views by id. The setters only write into the config. show() applies
 * those values: it runs updateView to copy the message, sub-message, text style, compound icon and
 * rounded background onto the views and record the shown time, then adds this toast to
 * ToastManager. dismiss() removes it.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.IdRes;
import app.resources.LayoutRes;
import com.android.jalvirex.framework.utils.DimenUtils;
import com.caldalor.framework.base.widget.typeface.TypefaceIconView;

/**
 * 自定义 {@link Toast} 样式的 <b>二次封装</b>，现有功能如下：
 *
 * <ul>
 * <li>Custom background</li>
 * <li>Icons</li>
 * <li>Duration</li>
 * </ul>
 */
public class SuperToast {

	/**
	 * Hook that receives the toast's view together with a Parcelable.
	 */
	public interface Callback {

		void onViewReady(View view, Parcelable parcelable);
	}

	/**
	 * The context which SuperToast depends on
	 */
	private final Context		context;

	/**
	 * Config model for view that has been created
	 */
	private ToastConfig			config;
	/**
	 * Platform Toast supplied from outside through setToast; this class only stores and returns
	 * it.
	 */
	private Toast				toast;

	/**
	 * 内容 View
	 */
	private final View			view;
	private final View		container;
	private final TextView	messageView;
	private final TypefaceIconView iconView;
	/**
	 * 回调接口
	 *
	 */
	private Callback			callback;

	public SuperToast(Context context) {
		this.context = context;
		config = new ToastConfig();
		// layoutType is recorded as 1, and the same value is passed to createView below.
		config.layoutType = 1;
		// createView is called while this constructor runs, so an override executes before the
		// subclass's own constructor body and field initializers.
		view = createView(context,
				(LayoutInflater) context.getSystemService("layout_inflater"),
				1);
		// The inflated layout must supply these three ids; the casts assume a TextView and a
		// TypefaceIconView.
		container = view.findViewById(IdRes.toast_view_container);
		messageView = (TextView) view.findViewById(IdRes.toast_message);

		iconView = (TypefaceIconView)view.findViewById(IdRes.toast_ttf_view);
	}

	/**
	 * {@link Toast#makeText(Context, CharSequence, int)}
	 */
	public static SuperToast makeToast(Context context, CharSequence message, int duration, CharSequence subMessage) {
		// Only stores values; nothing appears until show() is called.
		SuperToast toast = new SuperToast(context);

		toast.setMessage(message);
		toast.setDuration(duration);
		toast.setSubMessage(subMessage);

		return toast;
	}

	/**
	 * 构建默认的 SuperToast View 展示样式背景
	 *
	 * @param backgroundColor
	 *            SuperToast View 背景颜色
	 */
	private static GradientDrawable createBackground(int backgroundColor) {
		GradientDrawable background = new GradientDrawable();
		// Returns a rounded rectangle with 5dp corners filled with the given color; a new one is
		// built on every updateView.
		background.setCornerRadius(DimenUtils.dpToPx(5.0F));
		background.setColor(backgroundColor);
		return background;
	}

	/**
	 * 取消当前展示的 Toast View
	 */
	public void dismiss() {
		// Removal is delegated to the ToastManager singleton; no view state is changed here.
		ToastManager.getInstance().remove(this);
	}

	public int getFadeDuration() {
		return this.config.fadeDuration;
	}

	public int getYOffsetPadding() {
		return this.config.paddingRight;
	}

	public Context getContext() {
		return this.context;
	}

	public int getDuration() {
		return this.config.duration;
	}

	public int getGravity() {
		return this.config.gravity;
	}

	public Toast getToast() {
		return toast;
	}

	public Callback getCallback() {
		return callback;
	}

	public ToastConfig getConfig() {
		return this.config;
	}

	/**
	 * 内容 View
	 */
	public View getView() {
		return this.view;
	}

	public int getHorizontalMargin() {
		return config.horizontalMargin;
	}

	public int getVerticalMargin() {
		return config.verticalMargin;
	}

	public boolean isShowing() {
		// isShown is true only while the view is attached to a window and it and all its ancestors
		// are visible.
		return view != null && view.isShown();
	}

	/**
	 * 构建布局类型对应的布局
	 *
	 * @param context
	 *            SuperToast 需要依赖的 Context
	 * @param service
	 *            系统服务
	 * @param layoutType
	 *            {@link #config} 中的 {@link ToastConfig#layoutType} 字段
	 */
	@SuppressLint("InflateParams")
	protected View createView(Context context,
							  LayoutInflater service, int layoutType) {
		// The layout is inflated without a parent, so this call gives the root no layout params.
		return service.inflate(LayoutRes.toast_layout_standard, null);
	}

	/**
	 * 更新当前 create 出来的 View，此次更新主要是对当前 View 的一个初始化步骤
	 *
	 */
	@SuppressLint("NewApi")
	protected void updateView() {
		messageView.setText(config.message);
		// TextUtils.isEmpty treats null and an empty string alike, so the icon view, which shows
		// the sub-message text, stays hidden unless a sub-message was set.
		if (TextUtils.isEmpty(config.subMessage)) {
			iconView.setVisibility(View.GONE);
		}else{
			iconView.setText(config.subMessage);
			iconView.setVisibility(View.VISIBLE);
		}

		// Keeps the current typeface and changes only its style, for example the default
		// Typeface.NORMAL.
		messageView.setTypeface(messageView.getTypeface(), config.textStyle);
		messageView.setTextColor(this.config.textColor);
		messageView.setTextSize(this.config.textSize);

		int iconResId = this.config.iconResId;
		// A resource id of 0 or below adds no compound drawable and leaves the existing ones as
		// they are.
		if (iconResId > 0) {
			// Maps position 1 to left, 4 to top, 2 to right and 3 to bottom; any other value adds
			// no drawable.
			if (this.config.iconPosition == 1) {
				messageView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0,
						0, 0);
			} else if (this.config.iconPosition == 4) {
				messageView.setCompoundDrawablesWithIntrinsicBounds(0,
						iconResId, 0, 0);
			} else if (this.config.iconPosition == 2) {
				messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						iconResId, 0);
			} else if (this.config.iconPosition == 3) {
				messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						iconResId);
			}
		}

		// The rounded background goes on the container view, not on the inflated root.
		container.setBackgroundDrawable(createBackground(this.config.backgroundColor));

		// Set at the end of every updateView, so each show() records a fresh time in milliseconds.
		getConfig().shownTime = System.currentTimeMillis();
	}

	/**
	 * 设置展示时长，SuperToast 只能设置 ≤ 4500ms 的时长，大于 4500 会强制转为 4500
	 *
	 * @param duration
	 *            时长
	 */
	public SuperToast setDuration(int duration) {
		// Only the upper bound is checked: 6000 becomes 4500 and an error is logged, while 0 or a
		// negative value is stored as given.
		if (duration > 4500) {
			Log.e(this.getClass().getName(), "SuperToast duration cannot exceed 4500ms.");
			this.config.duration = 4500;
			return this;
		}
		this.config.duration = duration;
		return this;
	}

	public void setToast(Toast toast) {
		this.toast = toast;
	}

	public SuperToast setSubMessage(CharSequence message) {
		this.config.subMessage = message;
		return this;
	}

	public SuperToast setMessage(CharSequence message) {
		this.config.message = message;
		return this;
	}

	/**
	 * 更新 View 后交给 {@link ToastManager} 展示
	 */
	public void show() {
		// The views are filled from the config here, before the toast is handed to ToastManager.
		updateView();
		ToastManager.getInstance().add(this);
	}
}
