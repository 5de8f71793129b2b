/*
 * Contract that creates a Dialog and exposes a Completable alongside it.
 */
package app.ui.dialog;

import android.app.Dialog;

import io.reactivex.Completable;

/**
 * 说明：对话框提供者
 */
public interface DialogProvider {
    Dialog createDialog();

    Completable getCompletable();
}
