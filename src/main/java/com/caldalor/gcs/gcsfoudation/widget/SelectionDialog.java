/*
 * Builds a fixed-width message dialog that the user cannot close with the back key or an outside
 * tap, through the nested Builder. The Builder feeds the title, HTML message, optional close
 * button and bottom buttons into BaseDialogBuilder's view setup. newDefaultInstance wraps the
 * Builder for the common case of up to two named buttons, negative first. The dialog's
 * constructors are private, so instances come only from this class. Dismissal and window
 * detachment both clear a class-wide flag while holding the class lock.
 */
package com.caldalor.gcs.gcsfoudation.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jalvirex.framework.utils.StringUtils;

import app.statusbar.StatusBarUtils;
import app.ui.dialog.DialogItem;
import app.resources.Dimens;
import app.foundation.resources.LayoutRes;
import app.resources.StringRes;
import app.foundation.resources.StyleRes;

import java.util.ArrayList;
import java.util.List;

public class SelectionDialog extends Dialog {

    /***
     * 是否从H5调用
     */
    private boolean mFromH5 = true;

    /**
     * Binds the base builder to TextDialogContent, so the body is a single message string rendered
     * as HTML.
     */
    public static final class Builder extends BaseDialogBuilder<SelectionDialog, TextDialogContent> {
        public Builder(Activity context) {
            super(context);
        }

        @Override
        protected TextDialogContent getDialogContent() {
            return new TextDialogContent();
        }

        /**
         * Replaces any earlier buttons with a new one-element list.
         */
        public Builder setBottomButton(DialogItem item) {
            List<DialogItem> list = new ArrayList<>();
            list.add(item);
            mBottomButtons = list;
            return this;
        }

        public Builder setBottomButtons(List<DialogItem> buttons) {
            // Keeps the caller's list by reference; null or an empty list means no bottom buttons
            // are added.
            mBottomButtons = buttons;
            return this;
        }

        public Builder setContent(int messageRes, Object... formatArgs) {
            // Formats the resource string with the arguments, then stores it like a plain message.
            return setContent(StringUtils.getString(messageRes, formatArgs));
        }

        public Builder setContent(String message) {
            // mContent is the TextDialogContent made in the base constructor; a null message later
            // hides the content view.
            mContent.setContent(message);
            return this;
        }

        public Builder setCloseButton(boolean isShow, DialogInterface.OnClickListener listener) {
            mCloseButtonFlag = isShow;
            // The listener may be null, in which case the close button only dismisses.
            mCloseButtonClickListener = listener;
            return this;
        }

        public Builder setTitle(int titleRes, Object... formatArgs) {
            return setTitle(StringUtils.getString(titleRes, formatArgs));
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Each call inflates a new view and makes a new dialog, so every show variant gets a fresh
         * instance.
         */
        public SelectionDialog create() {
            final SelectionDialog dialog = new SelectionDialog(mContext, StyleRes.dialog_anim);
            View view = LayoutInflater.from(mContext).inflate(LayoutRes.dialog_layout_selection, null);

            configureDialogView(dialog, view);

            // Width comes from a dimension resource and height wraps the content.
            int width = mContext.getResources().getDimensionPixelSize(Dimens.selection_dialog_width);
            dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Back key and outside taps are both ignored; the dialog closes only through a bottom
            // button, the close button or code.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            return dialog;
        }

        public void show() {
            create().show();
        }

        public void showImmersiveMode(boolean focused) {
            StatusBarUtils.showDialogWithStatusBar(focused, create());
        }

        public void show(boolean focused) {
            create().show(focused);
        }
    }

    public static SelectionDialog newDefaultInstance(Activity activity,
                                                     String message,
                                                     String btnNameNegative,
                                                     DialogInterface.OnClickListener listenerNegative,
                                                     String btnNamePositive,
                                                     DialogInterface.OnClickListener listenerPositive) {
        // Uses the general-tip string as the title and hides the close button.
        return newDefaultInstance(activity,
                false,
                activity.getString(StringRes.dialog_title_general_tip),
                message,
                btnNameNegative,
                listenerNegative,
                btnNamePositive,
                listenerPositive);
    }

    public static SelectionDialog newDefaultInstance(Activity activity,
                                                     boolean isCloseButtonFlag,
                                                     String title,
                                                     String message,
                                                     String btnNameNegative,
                                                     DialogInterface.OnClickListener listenerNegative,
                                                     String btnNamePositive,
                                                     DialogInterface.OnClickListener listenerPositive) {


        SelectionDialog.Builder builder = new SelectionDialog.Builder(activity);
        builder.setCloseButton(isCloseButtonFlag, null);
        builder.setTitle(title);
        builder.setContent(message);

        List<DialogItem> list = new ArrayList<>();
        // A null or empty name drops that button, giving zero, one or two buttons. With both names
        // present, the negative one is index 0 and gets the primary layout, and the positive one
        // is secondary with the bottom background.
        if (!TextUtils.isEmpty(btnNameNegative)) {
            list.add(new DialogItem(btnNameNegative, listenerNegative));
        }
        if (!TextUtils.isEmpty(btnNamePositive)) {
            list.add(new DialogItem(btnNamePositive, listenerPositive));
        }

        builder.setBottomButtons(list);

        return builder.create();

    }


    /**
     * Private constructors limit creation to the Builder inside this class.
     */
    private SelectionDialog(Context context) {
        super(context);
    }

    private SelectionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private SelectionDialog(Context context, boolean cancelable
            , DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private static boolean sShowing;

    @Override
    public void show() {
        super.show();
    }

    public void show(boolean focused) {
        super.show();
    }

    @Override
    public void dismiss() {
        // Holds the class lock so this reset does not interleave with other code synchronizing on
        // SelectionDialog.class.
        synchronized (SelectionDialog.class) {
            super.dismiss();
            sShowing = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detachment can happen without dismiss, for example when the owning window goes away, so
        // the flag is cleared here as well.
        synchronized (SelectionDialog.class) {
            super.onDetachedFromWindow();
            sShowing = false;
        }
    }
}
