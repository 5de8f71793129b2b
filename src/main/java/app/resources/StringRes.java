/*
 * Publishes integer constants under text-like names, sorted in ASCII order with values rising
 * along the same order, so no two fields share a value. Most fields are compile-time constants
 * that javac copies into every class reading them. The four default_view and dialog fields are
 * blank finals filled by the static block and read from the field at run time.
 */
package app.resources;

public final class StringRes {
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    public static final int abc_toolbar_collapse_description = 2131623962;
    public static final int app_name = 2131623964;
    /**
     * The jump from 2131623968 for change to 2131623973 for the next field shows the values are
     * not contiguous. One field cannot be derived from another by adding an offset.
     */
    public static final int change = 2131623968;
    /**
     * These four are not constant variables. They cannot serve as switch case labels or annotation
     * values, and the first read of any of them runs the static block.
     */
    public static final int default_view_button_text_reload;
    public static final int default_view_sub_button_text_return_last_level;
    public static final int default_view_text_data_load_failed;
    public static final int dialog_title_general_tip;
    public static final int icon_close_big = 2131624026;
    public static final int icon_ellipsis_big = 2131624027;
    public static final int icon_left_big = 2131624028;
    public static final int icon_left_mini = 2131624029;
    public static final int icon_left_small = 2131624030;
    public static final int icon_right_big = 2131624031;
    public static final int icon_right_mini = 2131624032;
    public static final int icon_right_small = 2131624033;
    public static final int icon_select_circular_o_big = 2131624034;
    public static final int icon_tick_big = 2131624036;
    /**
     * out at 2131624081 follows icon_tick_big at 2131624036, and icon_select_circular_o_big skips
     * 2131624035, so the gaps fall inside name groups as well as between them.
     */
    public static final int out = 2131624081;
    public static final int search_menu_title = 2131624102;
    public static final int status_bar_notification_info_overflow = 2131624125;

    static {
        default_view_button_text_reload = 2131623973;
        default_view_sub_button_text_return_last_level = 2131623974;
        default_view_text_data_load_failed = 2131623975;
        dialog_title_general_tip = 2131623976;
    }
}
