package app.base.core.res;

public final class StyleIds {
    public static final int dialog = com.jalvirex.mobile.account_tf.R.style.dialog;
}
