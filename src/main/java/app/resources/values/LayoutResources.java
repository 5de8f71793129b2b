package app.resources.values;

public final class LayoutResources {
    public static final int tk_kh_activity_faceliveness = com.jalvirex.mobile.account_tf.R.layout.tk_kh_activity_faceliveness;
}
