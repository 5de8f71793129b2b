/*
 * Wraps a DotLoadingView, inflated from a layout, inside a clickable frame and forwards stop, the
 * dismiss observable and the color type to it.
 */
package com.android.jalvirex.framework.widgets.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.task.TaskHelper;

import io.reactivex.Observable;

public class OverlayedDotLoadingView extends FrameLayout {
    private DotLoadingView dotLoadingView;

    public OverlayedDotLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayedDotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), LayoutRes.view_dot_overlayed_loading, this);
        dotLoadingView = findViewById(IdRes.dot_loading_view);
        // A clickable frame consumes touches, so taps do not reach views beneath the overlay.
        setClickable(true);
    }

    public void stop() {
        dotLoadingView.stop();
    }

    /**
     * Returns the dot view's dismiss observable. While the dots animate, it emits only after
     * cancelling the animation, one second after its ticks connected.
     */
    public io.reactivex.Observable<TaskHelper> getLoadingResult() {
        return dotLoadingView.getDismissObservable();
    }

    public void setDotColorType(int dotColorType) {
        dotLoadingView.setDotColorType(dotColorType);
    }
}
