package app.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui.animation.ToastTransitions;

import java.util.LinkedList;

/**
 * Shows queued SuperToasts one at a time on the main thread. An activity toast is added to its
 * parent view with the enter animation and removed after its duration with the exit animation; a
 * plain SuperToast is shown through a system Toast holding its view.
 */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();
    private final LinkedList<SuperToast> queue = new LinkedList<>();

    private ToastManager() {
    }

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void add(SuperToast toast) {
        queue.add(toast);
        if (queue.size() == 1) {
            showNext();
        }
    }

    public void remove(final SuperToast toast) {
        if (!queue.contains(toast)) {
            return;
        }
        if (toast instanceof SuperActivityToast) {
            final SuperActivityToast activityToast = (SuperActivityToast) toast;
            final ViewGroup parent = activityToast.getParentView();
            Animator exit = ToastTransitions.exitAnimator(activityToast, toast.getFadeDuration());
            exit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (parent != null) {
                        parent.removeView(activityToast.getView());
                    }
                }
            });
            exit.start();
        } else if (toast.getToast() != null) {
            toast.getToast().cancel();
        }
        boolean wasShowing = queue.peek() == toast;
        queue.remove(toast);
        if (wasShowing) {
            showNext();
        }
    }

    private void showNext() {
        final SuperToast toast = queue.peek();
        if (toast == null) {
            return;
        }
        if (toast instanceof SuperActivityToast) {
            SuperActivityToast activityToast = (SuperActivityToast) toast;
            if (activityToast.getParentView() == null) {
                queue.poll();
                showNext();
                return;
            }
            activityToast.getParentView().addView(toast.getView());
            ToastTransitions.enterAnimator(activityToast, toast.getFadeDuration()).start();
        } else {
            Toast systemToast = new Toast(toast.getContext());
            systemToast.setView(toast.getView());
            systemToast.setGravity(toast.getGravity(), 0, toast.getVerticalMargin());
            systemToast.setDuration(toast.getDuration() > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setToast(systemToast);
            systemToast.show();
        }
        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                remove(toast);
            }
        }, toast.getDuration());
    }
}
