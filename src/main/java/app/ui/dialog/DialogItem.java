package app.ui.dialog;

import android.content.DialogInterface;

import com.android.jalvirex.framework.utils.StringUtils;

/**
 * 说明：Alert Dialog条目实体类
 */
public class DialogItem {
    public DialogInterface.OnClickListener listener;
    public String text;

    /**
     * Formats the string resource with args through StringUtils.getString, then delegates to the
     * text constructor.
     */
    public DialogItem(int resId,
                      DialogInterface.OnClickListener listener,
                      Object... args) {
        this(StringUtils.getString(resId, args), listener);
    }

    public DialogItem(String text, DialogInterface.OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
