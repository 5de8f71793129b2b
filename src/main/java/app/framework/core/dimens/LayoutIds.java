package app.framework.core.dimens;

public final class LayoutIds {
    public static final int activity_pdf = com.jalvirex.mobile.account_tf.R.layout.activity_pdf;
}
