/*
 * Supplies one LoadingDialog per provider, created up front from the activity. It turns the
 * dialog's dismiss observable into a Completable that finishes after the dismiss step.
 */
package com.android.jalvirex.framework.widgets.loading;

import android.app.Activity;
import android.app.Dialog;

import app.task.TaskHelper;
import app.ui.dialog.DialogProvider;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

public class LoadingDialogProvider implements DialogProvider {
    private LoadingDialog dialog;

    public LoadingDialogProvider(Activity activity) {
        dialog = new LoadingDialog(activity);
    }

    @Override
    public Dialog createDialog() {
        return dialog;
    }

    @Override
    public Completable getCompletable() {
        // Each TaskHelper maps to an already complete Completable, so the result completes once
        // the dismiss observable does.
        return dialog.getDismissObservable()
            .flatMapCompletable(new Function<TaskHelper, CompletableSource>() {
                @Override
                public CompletableSource apply(TaskHelper helper) {
                    return Completable.complete();
                }
            });
    }
}
