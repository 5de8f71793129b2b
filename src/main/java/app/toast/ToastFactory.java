/*
 * Static helpers that build platform Toast objects without showing them. Text toasts inflate the
 * standard toast layout and fill its message view, while the other helpers wrap a view the caller
 * provides. Each helper sets gravity where needed and the duration, then tries to replace the
 * toast window's animation style by reading Toast internals through reflection.
 */
package app.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StyleRes;
import com.android.jalvirex.framework.utils.DimenUtils;

import java.lang.reflect.Field;

/**
 * This factory helps us to create toasts with appropriate texts.
 *
 */
public class ToastFactory {
  /**
   * Computed once when the class loads; 60dp is the same distance ToastConfig uses for its
   * vertical margin.
   */
  private static final int DEFAULT_Y_OFFSET =
      DimenUtils.dpToPx(60.0F);

  private static Toast createToast(Context context, CharSequence message, int duration) {
    // Builds the Toast with a custom view rather than Toast.makeText, so the app's layout is used;
    // that layout must contain toast_message as a TextView.
    Toast toast = new Toast(context);
    LayoutInflater service = (LayoutInflater) context.getSystemService("layout_inflater");
    View view = service.inflate(LayoutRes.toast_layout_standard, null);
    TextView tv = (TextView) view.findViewById(IdRes.toast_message);
    tv.setText(message);
    toast.setView(view);
    toast.setDuration(duration);
    return toast;
  }

  /**
   * 使中间的toast有动画
   *
   * @param toast
   */
  private static void applyMiddleAnimation(Toast toast) {
    // Reaches the private TN object inside Toast and then its WindowManager.LayoutParams,
    // replacing windowAnimations with the app's middle toast style. These are platform internals:
    // if a field is absent or access is refused, the exception is swallowed and the toast keeps
    // its default animation.
    try {
      //参考Toast类的private static class TN的实现
      Field mTNField = toast.getClass().getDeclaredField("mTN");
      mTNField.setAccessible(true);
      Object mTN = mTNField.get(toast);
      Field mParamsField = mTN.getClass().getDeclaredField("mParams");
      if (mParamsField != null) {
        mParamsField.setAccessible(true);
        Object mParams = mParamsField.get(mTN);
        if ((mParams != null) && (mParams instanceof WindowManager.LayoutParams)) {
          ((WindowManager.LayoutParams) mParams).windowAnimations = StyleRes.TFToastAnim;
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Follows the same reflective path as applyMiddleAnimation but applies the style used for top
   * toasts.
   */
  private static void applyTopAnimation(Toast toast) {
    try {
      //参考Toast类的private static class TN的实现
      Field mTNField = toast.getClass().getDeclaredField("mTN");
      mTNField.setAccessible(true);
      Object mTN = mTNField.get(toast);
      Field mParamsField = mTN.getClass().getDeclaredField("mParams");
      if (mParamsField != null) {
        mParamsField.setAccessible(true);
        Object mParams = mParamsField.get(mTN);
        if ((mParams != null) && (mParams instanceof WindowManager.LayoutParams)) {
          ((WindowManager.LayoutParams) mParams).windowAnimations = StyleRes.TFTopToastAnim;
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * 创建中间的Toast，需要传入的是一个自定义的View
   *
   * @param context  上下文
   * @param view     要显示自定义的布局
   * @param duration 显示时长
   * @return Toast
   */
  public static Toast makeCenterToast(Context context, View view, int duration) {
    Toast toast = new Toast(context);
    toast.setView(view);
    // Centered on screen with no offset.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(duration);
    applyMiddleAnimation(toast);
    return toast;
  }

  /**
   * 用传入的View创建Toast
   *
   * @param toast 要显示的View
   * @return Toast
   */
  public static Toast makeViewToast(Context context, View toast, int duration) {
    // No gravity is set, so the platform's default position applies.
    Toast result = new Toast(context);
    result.setView(toast);
    result.setDuration(duration);
    applyMiddleAnimation(result);
    return result;
  }


  /**
   * 创建一个位于屏幕下方的Toast
   *
   * @return Toast
   */
  public static Toast makeBottomToast(Context context, CharSequence message, int duration) {
    Toast toast = createToast(context, message, duration);
    // Placed at the bottom center and raised by DEFAULT_Y_OFFSET.
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_Y_OFFSET);
    // Bottom toasts use the middle animation style, not the top one.
    applyMiddleAnimation(toast);
    return toast;
  }

  /**
   * 传入自定义的view，使用顶部弹出动画显示
   *
   * @param view     显示的view
   * @param duration 时长
   * @return Toast
   */
  public static Toast makeTopToast(Context context, View view, int duration) {
    Toast toast = new Toast(context);
    toast.setView(view);
    // Center gravity with an 80dp vertical offset, so this toast is positioned relative to the
    // screen center.
    toast.setGravity(Gravity.CENTER, 0, DimenUtils.dpToPx(80.0F));
    toast.setDuration(duration);
    applyTopAnimation(toast);
    return toast;
  }

}
