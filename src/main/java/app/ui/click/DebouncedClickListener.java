/*
 * Forwards a click to onNonFastDoubleClick only when ViewUtils.acceptClick approves it; onClick is
 * final, so subclasses cannot skip that check.
 */
package app.ui.click;

import android.view.View;

import com.android.jalvirex.framework.utils.ViewUtils;

/**
 * 说明：过滤快速重复点击的点击监听器
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        if (ViewUtils.acceptClick(v)) {
            onNonFastDoubleClick(v);
        }
    }

    protected abstract void onNonFastDoubleClick(View v);
}
