/*
 * Shows the dot overlay in a transparent, undimmed dialog and closes it through an observable.
 * getDismissObservable waits on the overlay's loading result, then dismisses on the main thread.
 * If the dialog is not showing, it emits at once without dismissing.
 */
package com.android.jalvirex.framework.widgets.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StyleRes;
import app.task.TaskHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Dot loading in dialog.
 */
public class LoadingDialog extends Dialog {
    /**
     * Null until onCreate, so getLoadingResult called before the dialog is created throws
     * NullPointerException.
     */
    private OverlayedDotLoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, StyleRes.loading_dialog);
    }

    /**
     * isShowing is checked when this is called, not when it is subscribed.
     */
    public io.reactivex.Observable<TaskHelper> getDismissObservable() {
        return isShowing() ? getLoadingResult().observeOn(AndroidSchedulers.mainThread())
            .map(new Function<TaskHelper, TaskHelper>() {
                @Override
                public TaskHelper apply(TaskHelper helper) {
                    dismiss();
                    return helper;
                }
            })
            :
            io.reactivex.Observable.just(TaskHelper.INSTANCE);
    }

    public io.reactivex.Observable<TaskHelper> getLoadingResult() {
        return loadingView.getLoadingResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dialog_dot_loading);
        loadingView = findViewById(IdRes.overlayed_dot_loading_view);
        Window window = getWindow();
        // No dimming and a transparent window background leave only the dot overlay visible.
        window.setDimAmount(0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadingView.stop();
    }
}
