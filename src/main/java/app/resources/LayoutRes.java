package app.resources;

public final class LayoutRes {
    public static final int dialog_dot_loading = com.jalvirex.mobile.account_tf.R.layout.dialog_dot_loading;
    public static final int toast_layout_standard = com.jalvirex.mobile.account_tf.R.layout.toast_layout_standard;
    public static final int view_dot_overlayed_loading = com.jalvirex.mobile.account_tf.R.layout.view_dot_overlayed_loading;
}
