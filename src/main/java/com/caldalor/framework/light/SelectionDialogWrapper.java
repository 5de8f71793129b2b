/*
 * Adapts DialogController calls onto a SelectionDialog.Builder. Every setter only configures the
 * builder, and getDialog creates the dialog once and then returns that same instance. Method names
 * are crossed over: setTitle sets the builder's content, setMessage and showMessageRes set its
 * title, and showConfirm sets its close button. None of them shows a dialog.
 */
package com.caldalor.framework.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.caldalor.gcs.gcsfoudation.widget.SelectionDialog;

import app.ui.dialog.DialogController;
import app.ui.dialog.DialogItem;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialogWrapper implements DialogController {

    private SelectionDialog dialog;
    private SelectionDialog.Builder builder;

    public SelectionDialogWrapper(Activity activity) {
        builder = new SelectionDialog.Builder(activity);
    }

    @Override
    public Dialog getDialog() {
        // Later builder changes do not rebuild the dialog that is already cached here.
        if (dialog == null) {
            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    public void showConfirm(boolean cancelableAndOutsideCancel, DialogInterface.OnClickListener positive) {
        builder.setCloseButton(cancelableAndOutsideCancel, positive);
    }

    @Override
    public void showMessageRes(int message, Object... objects) {
        builder.setTitle(message, objects);
    }

    @Override
    public void showItems(DialogItem... items) {
        List<DialogItem> dialogItems = new ArrayList<>();

        for (DialogItem item:items) {
            if (item != null){
                // Null items are skipped; each kept item is copied into a new DialogItem that
                // carries only its text and listener.
                dialogItems.add((new DialogItem(item.text, item.listener)));
            }
        }
        builder.setBottomButtons(dialogItems);
    }

    @Override
    public void setTitle(String message) {
        builder.setContent(message);
    }

    @Override
    public void setMessage(String message) {
        builder.setTitle(message);
    }
}
