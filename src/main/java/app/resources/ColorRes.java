package app.resources;

public final class ColorRes {
    public static final int skin_font_bg_strong_80a = com.jalvirex.mobile.account_tf.R.color.skin_font_bg_strong_80a;
    public static final int skin_font_middle_20a = com.jalvirex.mobile.account_tf.R.color.skin_font_middle_20a;
    public static final int skin_font_middle_70a = com.jalvirex.mobile.account_tf.R.color.skin_font_middle_70a;
    public static final int skin_main_vi = com.jalvirex.mobile.account_tf.R.color.skin_main_vi;
    public static final int toast_background_standard = com.jalvirex.mobile.account_tf.R.color.toast_background_standard;
}
