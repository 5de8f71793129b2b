/*
 * Builds the property animators that show and hide a SuperActivityToast's view, choosing the
 * motion from the toast config's animationType. Every result animates the view's alpha and,
 * depending on the type, also its translation or scale. Each runs for the given duration in
 * milliseconds and is returned unstarted, so the caller must start it.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import app.toast.SuperActivityToast;

public class ToastTransitions {
  // 按动画类型生成退出动画, 未知类型按淡出处理
  public static Animator exitAnimator(SuperActivityToast toast, int duration) {
    // ObjectAnimator applies each named property to the view through its matching setter, such as
    // setAlpha or setTranslationX, so these names must stay valid View properties.
    final PropertyValuesHolder hideAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
    switch (toast.getConfig().animationType) {
      default:
      case 1:
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), hideAlpha).setDuration(duration);
      case 2:
        // Slides 500 pixels to the right while fading; the enter case 2 mirrors this by starting
        // 500 pixels to the left.
        final PropertyValuesHolder hideX = PropertyValuesHolder.ofFloat("translationX", 0, 500);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), hideX, hideAlpha).setDuration(duration);
      case 3:
        // Shrinks both axes to zero around the view's pivot, which for a View defaults to its
        // centre.
        final PropertyValuesHolder hideScaleX = PropertyValuesHolder.ofFloat("scaleX", 1, 0);
        final PropertyValuesHolder hideScaleY = PropertyValuesHolder.ofFloat("scaleY", 1, 0);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), hideScaleX, hideScaleY, hideAlpha).setDuration(duration);
      case 4:
        // Rises 120 pixels while fading, whereas the enter case 4 starts 250 pixels above, so the
        // two distances differ.
        final PropertyValuesHolder hideY = PropertyValuesHolder.ofFloat("translationY", 0, -120);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), hideY, hideAlpha).setDuration(duration);
      case 5:
        // Drops 250 pixels while fading, and the enter case 5 rises back from the same offset.
        final PropertyValuesHolder buttonHideY = PropertyValuesHolder.ofFloat("translationY", 0, 250);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), buttonHideY, hideAlpha).setDuration(duration);
    }
  }

  // 按动画类型生成进入动画, 未知类型按淡入处理
  public static Animator enterAnimator(SuperActivityToast toast, int duration) {
    final PropertyValuesHolder showAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
    switch (toast.getConfig().animationType) {
      default:
      case 1:
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), showAlpha).setDuration(duration);
      case 2:
        final PropertyValuesHolder showX = PropertyValuesHolder.ofFloat("translationX", -500, 0);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), showX, showAlpha).setDuration(duration);
      case 3:
        final PropertyValuesHolder showScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        final PropertyValuesHolder showScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), showScaleX, showScaleY, showAlpha).setDuration(duration);
      case 4:
        final PropertyValuesHolder showY = PropertyValuesHolder.ofFloat("translationY", -250, 0);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), showY, showAlpha).setDuration(duration);
      case 5:
        final PropertyValuesHolder buttonShowY = PropertyValuesHolder.ofFloat("translationY", 250, 0);
        return ObjectAnimator.ofPropertyValuesHolder(toast.getView(), buttonShowY, showAlpha).setDuration(duration);
    }
  }
}
