/*
 * Adds an optional action button to the icon-and-text placeholder and inflates the wrap-content
 * layout. The button's visibility and label come from XML attributes when present and from the
 * setters otherwise. Each setter stores the value and pushes it to the view at once.
 */
package app.view.defaultview;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.android.jalvirex.framework.utils.StringUtils;

import app.resources.IdRes;
import app.lib.resources.LayoutIds;
import app.resources.ResourceIds;
import app.ui.click.DebouncedClickListener;

public class MediumDefaultView extends AbsDefaultView {
    protected Button button;
    protected boolean showButton;
    protected String buttonText;

    /**
     * This is the only constructor, and it reaches AbsDefaultView with null attributes. Instances
     * built in code therefore start with showButton false and null texts until the setters run.
     */
    public MediumDefaultView(Context context) {
        super(context);
    }

    protected void findViews() {
        super.findViews();
        this.button = (Button) this.findViewById(IdRes.default_view_button);
    }

    protected void refresh() {
        super.refresh();
        this.updateButtonVisibility();
        this.updateButtonText();
    }

    protected void readAttributes(AttributeSet attrs, int defStyleAttr) {
        super.readAttributes(attrs, defStyleAttr);
        if (attrs != null) {
            Theme theme = this.getContext().getTheme();
            int[] styleable = ResourceIds.MediumDefaultView;
            TypedArray a = theme.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0);
            this.showButton = a.getBoolean(ResourceIds.MediumDefaultView_default_showButton, false);
            this.buttonText = a.getString(ResourceIds.MediumDefaultView_default_buttonText);
            a.recycle();
        }

    }

    protected int getLayoutRes() {
        return LayoutIds.view_wrap_content_default;
    }

    protected void updateButtonText() {
        this.button.setText(this.buttonText);
    }

    protected void updateButtonVisibility() {
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden button takes no layout space.
        this.button.setVisibility(this.showButton ? 0 : 8);
    }

    public void setButtonOnClickListener(DebouncedClickListener listener) {
        this.button.setOnClickListener(listener);
    }

    public void setButtonText(String text) {
        this.buttonText = text;
        this.updateButtonText();
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
        this.updateButtonVisibility();
    }

    /**
     * Resolves the string resource through StringUtils.getString, then behaves like the String
     * overload.
     */
    public void setButtonText(int text) {
        this.setButtonText(StringUtils.getString(text));
    }
}
