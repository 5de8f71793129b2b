package app.resources;

public final class StyleRes {
    public static final int TFToastAnim = com.jalvirex.mobile.account_tf.R.style.TFToastAnim;
    public static final int TFTopToastAnim = com.jalvirex.mobile.account_tf.R.style.TFTopToastAnim;
    public static final int loading_dialog = com.jalvirex.mobile.account_tf.R.style.loading_dialog;
}
