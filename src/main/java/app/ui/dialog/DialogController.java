/*
 * Contract for driving a Dialog: getDialog exposes it, and the other methods set its title,
 * message, item list or confirm button, with showMessageRes taking a string resource id plus
 * format args.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 说明：对话框助手
 */
public interface DialogController {

    /**
     * 获得Dialog
     */
    Dialog getDialog();

    /**
     * 显示消息项
     */
    void showItems(DialogItem... items);

    /**
     * 显示确认项
     */
    void showConfirm(boolean disableBtn, DialogInterface.OnClickListener listener);

    /**
     * 显示可能会格式化消息
     */
    void showMessageRes(int resId, Object... args);

    void setTitle(String title);

    void setMessage(String message);
}
