package app.skin.resources;

public final class SkinResourceIds {
    public static final int skin_shadow_on_white = com.jalvirex.mobile.account_tf.R.color.skin_shadow_on_white;
}
