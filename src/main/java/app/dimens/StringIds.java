/*
 * Holds named int constants and no behaviour. Most fields get their value at the declaration, so
 * they are compile-time constants that the compiler copies into every class that reads them. The
 * remaining 24 are blank finals assigned in the static block at the end, so they are read at run
 * time. A read of one of those also runs this class's initialization first. The two kinds
 * interleave in value, so the number a name holds must be checked in both places.
 */
package app.dimens;

/**
 * Final, so it cannot be subclassed. There is no explicit constructor, so the default one exists,
 * but every member is static and an instance would carry no state.
 */
public final class StringIds {

    /**
     * The 27 fields from here through abc_toolbar_collapse_description rise by exactly one each,
     * from 2131623936 to 2131623962. They are the only fully contiguous run in the class.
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
    /**
     * app_name is 2131623964, which skips 2131623963, so no value in this class can be derived
     * from another by a fixed offset; each has to be read by its own name.
     */
    public static final int app_name = 2131623964;
    /**
     * Blank final: the static block sets it to 2131623965. It is not a constant expression, so it
     * cannot be a switch case label or an annotation element value, and callers see whatever the
     * static block assigns without being recompiled.
     */
    public static final int cancel;
    public static final int capture_create_temp_file_failed;
    public static final int change = 2131623968;
    public static final int default_view_button_text_reload = 2131623973;
    public static final int default_view_sub_button_text_return_last_level = 2131623974;
    public static final int default_view_text_data_load_failed = 2131623975;
    public static final int dialog_title_general_tip;
    public static final int go_to_grant;
    public static final int go_to_settings;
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
     * The eleven id_card_capture fields are all blank finals. The static block assigns them
     * 2131624037 through 2131624047, in the same order they are declared here.
     */
    public static final int id_card_capture_bottom_hint_avatar_side;
    public static final int id_card_capture_bottom_hint_hand_held_identity_side;
    public static final int id_card_capture_bottom_hint_national_emblem_side;
    public static final int id_card_capture_flash_mode_auto;
    public static final int id_card_capture_flash_mode_closed;
    public static final int id_card_capture_flash_mode_not_supported;
    public static final int id_card_capture_flash_mode_open;
    public static final int id_card_capture_save_as_file_failed;
    public static final int id_card_capture_top_hint_avatar_side;
    public static final int id_card_capture_top_hint_hand_held_identity_side;
    public static final int id_card_capture_top_hint_national_emblem_side;
    /**
     * 2131624048 directly follows id_card_capture_top_hint_national_emblem_side, which is
     * 2131624047 from the static block. A check for a repeated value must therefore scan both the
     * declarations and the block.
     */
    public static final int illegal_login_state_universal_hint = 2131624048;
    public static final int invalid_server_response = 2131624052;
    public static final int no_action_capture_resolvable_activity;
    public static final int no_action_crop_resolvable_activity;
    public static final int no_action_pick_resolvable_activity;
    public static final int out = 2131624081;
    public static final int pdf_no_pdf_url;
    /**
     * The two permission groups mix both kinds. The denied_rationale fields run 2131624085 to
     * 2131624088, and only read_external_storage is set in the static block. The rationale fields
     * run 2131624090 to 2131624093, with camera and read_external_storage set there.
     */
    public static final int permission_denied_rationale_access_location = 2131624085;
    public static final int permission_denied_rationale_camera = 2131624086;
    public static final int permission_denied_rationale_read_external_storage;
    public static final int permission_denied_rationale_read_phone_state = 2131624088;
    public static final int permission_rationale_access_location = 2131624090;
    public static final int permission_rationale_camera;
    public static final int permission_rationale_read_external_storage;
    public static final int permission_rationale_read_phone_state = 2131624093;
    public static final int request_permission;
    public static final int search_menu_title = 2131624102;
    public static final int status_bar_notification_info_overflow = 2131624125;
    public static final int sync_download_dialog_download_failed = 2131624149;
    public static final int sync_download_dialog_downloading = 2131624150;
    public static final int sync_download_dialog_retry_download = 2131624151;

    static {
        cancel = 2131623965;
        capture_create_temp_file_failed = 2131623967;
        dialog_title_general_tip = 2131623976;
        go_to_grant = 2131624022;
        go_to_settings = 2131624023;
        id_card_capture_bottom_hint_avatar_side = 2131624037;
        id_card_capture_bottom_hint_hand_held_identity_side = 2131624038;
        id_card_capture_bottom_hint_national_emblem_side = 2131624039;
        id_card_capture_flash_mode_auto = 2131624040;
        id_card_capture_flash_mode_closed = 2131624041;
        id_card_capture_flash_mode_not_supported = 2131624042;
        id_card_capture_flash_mode_open = 2131624043;
        id_card_capture_save_as_file_failed = 2131624044;
        id_card_capture_top_hint_avatar_side = 2131624045;
        id_card_capture_top_hint_hand_held_identity_side = 2131624046;
        id_card_capture_top_hint_national_emblem_side = 2131624047;
        no_action_capture_resolvable_activity = 2131624064;
        no_action_crop_resolvable_activity = 2131624065;
        no_action_pick_resolvable_activity = 2131624066;
        pdf_no_pdf_url = 2131624083;
        permission_denied_rationale_read_external_storage = 2131624087;
        permission_rationale_camera = 2131624091;
        permission_rationale_read_external_storage = 2131624092;
        request_permission = 2131624099;
    }
}
