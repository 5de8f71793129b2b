package app.resources;

public final class ResourceIds {
    public static final int[] AbsDefaultView = com.jalvirex.mobile.account_tf.R.styleable.AbsDefaultView;
    public static final int AbsDefaultView_default_icon = com.jalvirex.mobile.account_tf.R.styleable.AbsDefaultView_default_icon;
    public static final int AbsDefaultView_default_text = com.jalvirex.mobile.account_tf.R.styleable.AbsDefaultView_default_text;
    public static final int AbsDefaultView_use_skin = com.jalvirex.mobile.account_tf.R.styleable.AbsDefaultView_use_skin;
    public static final int[] CircleLoadingView = com.jalvirex.mobile.account_tf.R.styleable.CircleLoadingView;
    public static final int CircleLoadingView_colorType = com.jalvirex.mobile.account_tf.R.styleable.CircleLoadingView_colorType;
    public static final int CircleLoadingView_strokeWidth = com.jalvirex.mobile.account_tf.R.styleable.CircleLoadingView_strokeWidth;
    public static final int[] ColorShadowLayout = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout;
    public static final int ColorShadowLayout_shadow_blur_radius = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout_shadow_blur_radius;
    public static final int ColorShadowLayout_shadow_border_radius_x = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout_shadow_border_radius_x;
    public static final int ColorShadowLayout_shadow_border_radius_y = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout_shadow_border_radius_y;
    public static final int ColorShadowLayout_shadow_color = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout_shadow_color;
    public static final int ColorShadowLayout_use_skin = com.jalvirex.mobile.account_tf.R.styleable.ColorShadowLayout_use_skin;
    public static final int[] DotLoadingView = com.jalvirex.mobile.account_tf.R.styleable.DotLoadingView;
    public static final int DotLoadingView_dotColorType = com.jalvirex.mobile.account_tf.R.styleable.DotLoadingView_dotColorType;
    public static final int[] LargeDefaultView = com.jalvirex.mobile.account_tf.R.styleable.LargeDefaultView;
    public static final int LargeDefaultView_default_showSubButton = com.jalvirex.mobile.account_tf.R.styleable.LargeDefaultView_default_showSubButton;
    public static final int LargeDefaultView_default_subButtonText = com.jalvirex.mobile.account_tf.R.styleable.LargeDefaultView_default_subButtonText;
    public static final int[] MediumDefaultView = com.jalvirex.mobile.account_tf.R.styleable.MediumDefaultView;
    public static final int MediumDefaultView_default_buttonText = com.jalvirex.mobile.account_tf.R.styleable.MediumDefaultView_default_buttonText;
    public static final int MediumDefaultView_default_showButton = com.jalvirex.mobile.account_tf.R.styleable.MediumDefaultView_default_showButton;
    public static final int[] Widget = com.jalvirex.mobile.account_tf.R.styleable.Widget;
    public static final int Widget_useSkin = com.jalvirex.mobile.account_tf.R.styleable.Widget_useSkin;
}
