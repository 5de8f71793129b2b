package app.foundation.resources;

public final class StyleRes {
    public static final int dialog_anim = com.jalvirex.mobile.account_tf.R.style.dialog_anim;
    public static final int dialog_anim_bottomTransAnim = com.jalvirex.mobile.account_tf.R.style.dialog_anim_bottomTransAnim;
}
