package app.lib.resources;

import com.jalvirex.mobile.account_tf.R;

public final class LayoutIds {
    public static final int view_wrap_content_default = R.layout.view_wrap_content_default;
    public static final int view_match_parent_default = R.layout.view_match_parent_default;
}
