/*
 * Builds the large placeholder shown when data fails to load: an icon, a message, a reload button
 * and a sub button for returning a level. No click listeners are set; callers attach them through
 * setButtonOnClickListener and setSubButtonOnClickListener.
 */
package app.view.defaultview;

import android.content.Context;

import app.resources.DrawableIds;
import app.resources.StringRes;

public final class DefaultViewFactory {
    public static LargeDefaultView createDataLoadFailedView(Context context) {
        LargeDefaultView dateLoadFailedView = new LargeDefaultView(context);
        dateLoadFailedView.setIcon(DrawableIds.skin_ic_default_data_load_failed);
        dateLoadFailedView.setText(StringRes.default_view_text_data_load_failed);
        dateLoadFailedView.setShowButton(true);
        dateLoadFailedView.setButtonText(StringRes.default_view_button_text_reload);
        dateLoadFailedView.setShowSubButton(true);
        dateLoadFailedView.setSubButtonText(StringRes.default_view_sub_button_text_return_last_level);
        return dateLoadFailedView;
    }
}
