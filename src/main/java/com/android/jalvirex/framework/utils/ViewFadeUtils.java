/*
 * Fades a view from opaque to transparent over 200 ms, then hides it as GONE or INVISIBLE. It
 * restores alpha to 1 so that a later setVisibility(VISIBLE) shows the view opaque.
 */
package com.android.jalvirex.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ViewFadeUtils {

  public static void fadeOut(final View view) {
    fadeOutAndSetVisibility(view, false);
  }

  public static void fadeOutAndSetVisibility(final View view, final boolean invisibleOnly) {
    view.setVisibility(View.VISIBLE);
    view.setAlpha(1f);
    // The listener stays on the view's ViewPropertyAnimator after this fade, so later animate()
    // calls on the same view also run it unless they set their own listener.
    view.animate()
      .alpha(0f)
      .setDuration(200)
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          view.setAlpha(1f);
          view.setVisibility(invisibleOnly ? View.INVISIBLE : View.GONE);
        }
      });
  }
}
