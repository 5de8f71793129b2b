package app.module.core.web;

import com.jalvirex.mobile.account_tf.R;

public final class LayoutRes {
    public static final int fragment_abs_web = R.layout.fragment_abs_web;
}
