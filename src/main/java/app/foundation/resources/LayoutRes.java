package app.foundation.resources;

public final class LayoutRes {
    public static final int actionbar_layout_graphic_menu = com.jalvirex.mobile.account_tf.R.layout.actionbar_layout_graphic_menu;
    public static final int dialog_bottom_primary_button = com.jalvirex.mobile.account_tf.R.layout.dialog_bottom_primary_button;
    public static final int dialog_layout_secondary_button = com.jalvirex.mobile.account_tf.R.layout.dialog_layout_secondary_button;
    public static final int dialog_layout_selection = com.jalvirex.mobile.account_tf.R.layout.dialog_layout_selection;
    public static final int list_item_ttf_graphic_item = com.jalvirex.mobile.account_tf.R.layout.list_item_ttf_graphic_item;
}
