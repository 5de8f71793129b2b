/*
 * Holds named int identifiers listed in name order, with values strictly increasing down the list,
 * so no two names share a value. All but one are compile-time constants that javac copies into
 * every class that uses them. Changing a value here takes effect in those classes only after they
 * are recompiled.
 */
package com.caldalor.framework.light;

public final class StringResources {
    /**
     * The abc_ entries run in steps of one from 2131623936 to 2131623962, which is 27 consecutive
     * values.
     */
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
    public static final int app_distorted = 2131623963;
    public static final int app_name = 2131623964;
    public static final int cancel = 2131623965;
    /**
     * cancel above is 2131623965 but this entry is 2131623967, so a value cannot be worked out
     * from its neighbour.
     */
    public static final int capture_create_temp_file_failed = 2131623967;
    public static final int change = 2131623968;
    /**
     * Another gap: change is 2131623968 and this entry is 2131623973, a jump of five.
     */
    public static final int default_view_button_text_reload = 2131623973;
    public static final int default_view_sub_button_text_return_last_level = 2131623974;
    public static final int default_view_text_data_load_failed = 2131623975;
    public static final int dialog_title_general_tip = 2131623976;
    public static final int exit = 2131623978;
    /**
     * This is the largest jump in the list: exit is 2131623978 and go_to_grant is 2131624022, 44
     * higher.
     */
    public static final int go_to_grant = 2131624022;
    public static final int go_to_settings = 2131624023;
    public static final int i_see = 2131624025;
    public static final int icon_close_big = 2131624026;
    public static final int icon_ellipsis_big = 2131624027;
    public static final int icon_left_big = 2131624028;
    public static final int icon_left_mini = 2131624029;
    public static final int icon_left_small = 2131624030;
    public static final int icon_right_big = 2131624031;
    public static final int icon_right_mini = 2131624032;
    public static final int icon_right_small = 2131624033;
    public static final int icon_select_circular_o_big = 2131624034;
    /**
     * 2131624035 is skipped, since the entry above is 2131624034.
     */
    public static final int icon_tick_big = 2131624036;
    /**
     * The eleven id_card_capture entries are consecutive, running from 2131624037 through
     * 2131624047.
     */
    public static final int id_card_capture_bottom_hint_avatar_side = 2131624037;
    public static final int id_card_capture_bottom_hint_hand_held_identity_side = 2131624038;
    public static final int id_card_capture_bottom_hint_national_emblem_side = 2131624039;
    public static final int id_card_capture_flash_mode_auto = 2131624040;
    public static final int id_card_capture_flash_mode_closed = 2131624041;
    public static final int id_card_capture_flash_mode_not_supported = 2131624042;
    public static final int id_card_capture_flash_mode_open = 2131624043;
    public static final int id_card_capture_save_as_file_failed = 2131624044;
    public static final int id_card_capture_top_hint_avatar_side = 2131624045;
    public static final int id_card_capture_top_hint_hand_held_identity_side = 2131624046;
    public static final int id_card_capture_top_hint_national_emblem_side = 2131624047;
    public static final int illegal_login_state_universal_hint = 2131624048;
    public static final int important_permission_denied = 2131624049;
    public static final int important_permissions_denied = 2131624050;
    public static final int invalid_server_response = 2131624052;
    /**
     * invalid_server_response is 2131624052 and this entry is 2131624064, twelve higher.
     */
    public static final int no_action_capture_resolvable_activity = 2131624064;
    public static final int no_action_crop_resolvable_activity = 2131624065;
    public static final int no_action_pick_resolvable_activity = 2131624066;
    /**
     * out is 2131624081, which is 15 above no_action_pick_resolvable_activity at 2131624066.
     */
    public static final int out = 2131624081;
    public static final int pdf_no_pdf_url = 2131624083;
    public static final int permission_camera = 2131624084;
    public static final int permission_denied_rationale_access_location = 2131624085;
    public static final int permission_denied_rationale_camera = 2131624086;
    public static final int permission_denied_rationale_read_external_storage = 2131624087;
    public static final int permission_denied_rationale_read_phone_state = 2131624088;
    public static final int permission_rationale_access_location = 2131624090;
    public static final int permission_rationale_camera = 2131624091;
    public static final int permission_rationale_read_external_storage = 2131624092;
    /**
     * Declared blank and assigned in the static block below, so unlike its neighbours it is not a
     * constant variable. Callers read it at run time after class initialization, and it cannot
     * serve as a switch case label.
     */
    public static final int permission_rationale_read_phone_state;
    /**
     * 2131624094 is skipped, and the value 2131624093 assigned to the blank field keeps the
     * ascending order between 2131624092 and this entry.
     */
    public static final int permission_storage = 2131624095;
    public static final int plugin_handle_plugin_error = 2131624096;
    public static final int plugin_insufficient_permission = 2131624097;
    public static final int plugin_invalid_plugin_id = 2131624098;
    public static final int request_permission = 2131624099;
    public static final int search_menu_title = 2131624102;
    /**
     * status_bar_notification_info_overflow is 2131624125, which is 23 above search_menu_title at
     * 2131624102.
     */
    public static final int status_bar_notification_info_overflow = 2131624125;
    /**
     * From here to the last field the values are consecutive again, 2131624149 through 2131624155.
     */
    public static final int sync_download_dialog_download_failed = 2131624149;
    public static final int sync_download_dialog_downloading = 2131624150;
    public static final int sync_download_dialog_retry_download = 2131624151;
    public static final int third_party_wechat_not_installed = 2131624152;
    public static final int trade_get_offline = 2131624153;
    public static final int unimportant_permission_denied = 2131624154;
    public static final int unimportant_permissions_denied = 2131624155;

    static {
        // Java requires this blank final field to be assigned exactly once, here, and the value is
        // fixed once the class is initialized.
        permission_rationale_read_phone_state = 2131624093;
    }
}
