/*
 * Extends the medium placeholder with a secondary button and inflates the match-parent layout
 * instead. The secondary button shows only when both the main button flag and its own flag are on,
 * so a change to either flag re-checks it.
 */
package app.view.defaultview;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.jalvirex.framework.utils.StringUtils;

import app.resources.IdRes;
import app.lib.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.click.DebouncedClickListener;

public class LargeDefaultView extends MediumDefaultView {
    private boolean showSubButton;
    protected TextView subButton;
    private String subButtonText;

    public LargeDefaultView(Context context) {
        super(context);
    }

    protected void findViews() {
        super.findViews();
        this.subButton = (TextView) this.findViewById(IdRes.default_view_sub_button);
    }

    /**
     * super.refresh already updates the sub button's visibility through the overridden
     * updateButtonVisibility; this call repeats it with the same result.
     */
    protected void refresh() {
        super.refresh();
        this.updateSubButtonVisibility();
        this.updateSubButtonText();
    }

    protected void readAttributes(AttributeSet attrs, int defStyleAttr) {
        super.readAttributes(attrs, defStyleAttr);
        if (attrs != null) {
            Theme theme = this.getContext().getTheme();
            int[] styleable = ResourceIds.LargeDefaultView;
            TypedArray a = theme.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
            this.showSubButton = a.getBoolean(ResourceIds.LargeDefaultView_default_showSubButton, false);
            this.subButtonText = a.getString(ResourceIds.LargeDefaultView_default_subButtonText);
            a.recycle();
        }

    }

    protected int getLayoutRes() {
        return LayoutIds.view_match_parent_default;
    }

    /**
     * Overridden so that toggling the main button also updates the secondary one.
     * setShowButton(false) hides both even when showSubButton is true, and setShowButton(true)
     * brings the secondary back if its flag is set.
     */
    protected void updateButtonVisibility() {
        super.updateButtonVisibility();
        this.updateSubButtonVisibility();
    }

    protected void updateSubButtonVisibility() {
        // 8 is View.GONE and 0 is View.VISIBLE. For example, showButton true with showSubButton
        // false gives 8.
        this.subButton.setVisibility(!this.showButton || !this.showSubButton ? 8 : 0);
    }

    protected void updateSubButtonText() {
        this.subButton.setText(this.subButtonText);
    }

    public void setShowSubButton(boolean showSubButton) {
        this.showSubButton = showSubButton;
        this.updateSubButtonVisibility();
    }

    public void setSubButtonOnClickListener(DebouncedClickListener listener) {
        this.subButton.setOnClickListener(listener);
    }

    public void setSubButtonText(String text) {
        this.subButtonText = text;
        this.updateSubButtonText();
    }

    public void setSubButtonText(int text) {
        this.setSubButtonText(StringUtils.getString(text));
    }
}
