package lib.base.res;

import com.jalvirex.mobile.account_tf.R;

public final class Layouts {
    public static final int view_common_action_bar = R.layout.view_common_action_bar;
    public static final int view_action_bar_back = R.layout.view_action_bar_back;
    public static final int view_action_bar_right_text = R.layout.view_action_bar_right_text;
    public static final int view_action_bar_title = R.layout.view_action_bar_title;
}
