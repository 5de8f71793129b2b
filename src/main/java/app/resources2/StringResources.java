/*
 * Gives names to a fixed set of int values as public static final fields of a final class, so
 * other code can use each value by name instead of by literal. There are no methods, no mutable
 * state and no call order to respect, and every field is set from a constant literal. Each field
 * is a primitive constant variable, so it can serve as a case label in a switch. Its value is also
 * fixed into any class that reads it when that class is compiled, so a changed number reaches
 * callers only after they are recompiled too.
 */
package app.resources2;

/**
 * String definitions.
 */
public final class StringResources {
  /**
   * Field names run in ascending character order, and the values rise with them by one per entry
   * within each run. This first run starts at 2131623936 and ends 33 entries later at change,
   * 2131623968, so sorting the fields by value or by name gives the same sequence.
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
  
  /**
   * cancel (2131623965) and str_cancel (2131624129) are separate fields with different values, so
   * a value compared against one never equals the other. exit and str_exit, at 2131623978 and
   * 2131624132, are a second such pair.
   */
  public static final int cancel = 2131623965;
  
  public static final int cancel_the_queue = 2131623966;
  
  public static final int capture_create_temp_file_failed = 2131623967;
  
  public static final int change = 2131623968;
  
  /**
   * No field holds 2131623969, so the value steps by two from change to this entry. Code that
   * walks the values as one unbroken range would meet a number with no name in this class.
   */
  public static final int cpb_default_rotation_speed = 2131623970;
  
  public static final int cpb_default_sweep_speed = 2131623971;
  
  public static final int current_seat_count = 2131623972;
  
  public static final int default_view_button_text_reload = 2131623973;
  
  public static final int default_view_sub_button_text_return_last_level = 2131623974;
  
  public static final int default_view_text_data_load_failed = 2131623975;
  
  public static final int dialog_title_general_tip = 2131623976;
  
  public static final int dropped_tips = 2131623977;
  
  public static final int exit = 2131623978;
  
  /**
   * Every fl_ field lies in one unbroken block of 25 values, 2131623979 through 2131624003. In
   * order, the block holds eight fl_act_ entries, fl_incomplete_face, eight fl_no_ entries, six
   * fl_pose_ entries, then fl_reflect_prepare and fl_too_many_faces.
   */
  public static final int fl_act_blink = 2131623979;
  
  public static final int fl_act_error = 2131623980;
  
  public static final int fl_act_light_not_right = 2131623981;
  
  public static final int fl_act_nod_head = 2131623982;
  
  public static final int fl_act_open_mouth = 2131623983;
  
  public static final int fl_act_screen_shaking = 2131623984;
  
  public static final int fl_act_shake_head = 2131623985;
  
  public static final int fl_act_silence = 2131623986;
  
  public static final int fl_incomplete_face = 2131623987;
  
  public static final int fl_no_chin = 2131623988;
  
  public static final int fl_no_face = 2131623989;
  
  public static final int fl_no_left_eye = 2131623990;
  
  public static final int fl_no_left_face = 2131623991;
  
  public static final int fl_no_mouth = 2131623992;
  
  public static final int fl_no_nose = 2131623993;
  
  public static final int fl_no_right_eye = 2131623994;
  
  public static final int fl_no_right_face = 2131623995;
  
  public static final int fl_pose_closer = 2131623996;
  
  public static final int fl_pose_farer = 2131623997;
  
  public static final int fl_pose_incorrect = 2131623998;
  
  public static final int fl_pose_keep = 2131623999;
  
  public static final int fl_pose_not_in_rect = 2131624000;
  
  public static final int fl_pose_open_eye = 2131624001;
  
  public static final int fl_reflect_prepare = 2131624002;
  
  public static final int fl_too_many_faces = 2131624003;
  
  /**
   * Values jump here from 2131624003 to 2131624008, leaving four numbers in between that no field
   * uses. The fxc_liveness_ entries that follow fill 2131624008 through 2131624021 without a gap,
   * 14 values in all.
   */
  public static final int fxc_liveness_blink_description = 2131624008;
  
  public static final int fxc_liveness_covered_brow = 2131624009;
  
  public static final int fxc_liveness_covered_chin = 2131624010;
  
  public static final int fxc_liveness_covered_eye = 2131624011;
  
  public static final int fxc_liveness_covered_face = 2131624012;
  
  public static final int fxc_liveness_covered_mouth = 2131624013;
  
  public static final int fxc_liveness_covered_nose = 2131624014;
  
  public static final int fxc_liveness_face_not_found = 2131624015;
  
  public static final int fxc_liveness_face_too_close = 2131624016;
  
  public static final int fxc_liveness_face_too_far = 2131624017;
  
  public static final int fxc_liveness_mouth_description = 2131624018;
  
  public static final int fxc_liveness_net_reporting = 2131624019;
  
  public static final int fxc_liveness_nod_description = 2131624020;
  
  public static final int fxc_liveness_yaw_description = 2131624021;
  
  public static final int go_to_grant = 2131624022;
  
  public static final int go_to_settings = 2131624023;
  
  public static final int hang_up = 2131624024;
  
  /**
   * i_see sorts ahead of the icon_ entries because an underscore, code 95, is lower than c, code
   * 99. The eleven icon_ fields then take 2131624026 through 2131624036.
   */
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
  
  public static final int icon_share_header = 2131624035;
  
  public static final int icon_tick_big = 2131624036;
  
  /**
   * The id_card_capture_ fields occupy 2131624037 through 2131624047, eleven values grouped by
   * their third word: bottom_hint, flash_mode, save_as_file_failed, then top_hint.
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
  
  /**
   * important_permission_denied and important_permissions_denied differ by one letter and hold
   * adjacent values, 2131624049 and 2131624050. The name without the s sorts first because
   * underscore precedes s. unimportant_permission_denied and unimportant_permissions_denied repeat
   * this pattern at 2131624154 and 2131624155.
   */
  public static final int important_permission_denied = 2131624049;
  
  public static final int important_permissions_denied = 2131624050;
  
  public static final int in_the_line = 2131624051;
  
  public static final int invalid_server_response = 2131624052;
  
  public static final int msg_cam_error = 2131624053;
  
  public static final int msg_inner_error = 2131624054;
  
  public static final int msg_light_bright = 2131624055;
  
  public static final int msg_light_dark = 2131624056;
  
  public static final int msg_light_norm = 2131624057;
  
  public static final int msg_net_error = 2131624058;
  
  public static final int msg_param_error = 2131624059;
  
  public static final int msg_user_cancel = 2131624060;
  
  public static final int net_fetch_data = 2131624061;
  
  public static final int net_fetch_failed = 2131624062;
  
  public static final int net_reporting = 2131624063;
  
  public static final int no_action_capture_resolvable_activity = 2131624064;
  
  public static final int no_action_crop_resolvable_activity = 2131624065;
  
  public static final int no_action_pick_resolvable_activity = 2131624066;
  
  /**
   * The fourteen ocr_viid_ fields fill 2131624067 through 2131624080. ocr_viid_card_revert comes
   * just before ocr_viid_card_revertdone, at 2131624072 and 2131624073, because a name that is a
   * prefix of another sorts ahead of it.
   */
  public static final int ocr_viid_card_down = 2131624067;
  
  public static final int ocr_viid_card_keep_vert = 2131624068;
  
  public static final int ocr_viid_card_left = 2131624069;
  
  public static final int ocr_viid_card_near_edge = 2131624070;
  
  public static final int ocr_viid_card_not_found = 2131624071;
  
  public static final int ocr_viid_card_revert = 2131624072;
  
  public static final int ocr_viid_card_revertdone = 2131624073;
  
  public static final int ocr_viid_card_right = 2131624074;
  
  public static final int ocr_viid_card_too_far = 2131624075;
  
  public static final int ocr_viid_card_up = 2131624076;
  
  public static final int ocr_viid_finish = 2131624077;
  
  public static final int ocr_viid_not_card01 = 2131624078;
  
  public static final int ocr_viid_not_card02 = 2131624079;
  
  public static final int ocr_viid_not_card03 = 2131624080;
  
  public static final int out = 2131624081;
  
  public static final int pass_number_tips = 2131624082;
  
  public static final int pdf_no_pdf_url = 2131624083;
  
  /**
   * The permission_ fields cover twelve consecutive values, 2131624084 through 2131624095. The
   * five permission_denied_rationale_ entries come before the five permission_rationale_ entries
   * with matching endings, so each pair is five apart, for example camera at 2131624086 and
   * 2131624091.
   */
  public static final int permission_camera = 2131624084;
  
  public static final int permission_denied_rationale_access_location = 2131624085;
  
  public static final int permission_denied_rationale_camera = 2131624086;
  
  public static final int permission_denied_rationale_read_external_storage = 2131624087;
  
  public static final int permission_denied_rationale_read_phone_state = 2131624088;
  
  public static final int permission_denied_rationale_video_witness = 2131624089;
  
  public static final int permission_rationale_access_location = 2131624090;
  
  public static final int permission_rationale_camera = 2131624091;
  
  public static final int permission_rationale_read_external_storage = 2131624092;
  
  public static final int permission_rationale_read_phone_state = 2131624093;
  
  public static final int permission_rationale_video_witness = 2131624094;
  
  public static final int permission_storage = 2131624095;
  
  public static final int plugin_handle_plugin_error = 2131624096;
  
  public static final int plugin_insufficient_permission = 2131624097;
  
  public static final int plugin_invalid_plugin_id = 2131624098;
  
  public static final int request_permission = 2131624099;
  
  public static final int rst_failed = 2131624100;
  
  public static final int rst_succeed = 2131624101;
  
  public static final int search_menu_title = 2131624102;
  
  /**
   * The 21 smart_video_silent_error_ fields run from 2131624103 to 2131624123 with no gap, ordered
   * by their suffix, so check_config_fail comes before check_license_fail.
   */
  public static final int smart_video_silent_error_action_over = 2131624103;
  
  public static final int smart_video_silent_error_alignment_model_not_found = 2131624104;
  
  public static final int smart_video_silent_error_anti_spoofing_model_not_found = 2131624105;
  
  public static final int smart_video_silent_error_api_key_secret = 2131624106;
  
  public static final int smart_video_silent_error_check_config_fail = 2131624107;
  
  public static final int smart_video_silent_error_check_license_fail = 2131624108;
  
  public static final int smart_video_silent_error_check_model_fail = 2131624109;
  
  public static final int smart_video_silent_error_detection_model_not_found = 2131624110;
  
  public static final int smart_video_silent_error_error_server = 2131624111;
  
  public static final int smart_video_silent_error_error_time_out = 2131624112;
  
  public static final int smart_video_silent_error_face_covered = 2131624113;
  
  public static final int smart_video_silent_error_frame_select_model_not_found = 2131624114;
  
  public static final int smart_video_silent_error_interactive_detection_fail = 2131624115;
  
  public static final int smart_video_silent_error_invalid_arguments = 2131624116;
  
  public static final int smart_video_silent_error_license_expire = 2131624117;
  
  public static final int smart_video_silent_error_license_file_not_found = 2131624118;
  
  public static final int smart_video_silent_error_license_package_name_mismatch = 2131624119;
  
  public static final int smart_video_silent_error_model_expire = 2131624120;
  
  public static final int smart_video_silent_error_model_file_not_found = 2131624121;
  
  public static final int smart_video_silent_error_server_timeout = 2131624122;
  
  public static final int smart_video_silent_error_wrong_state = 2131624123;
  
  public static final int start_video_witness = 2131624124;
  
  public static final int status_bar_notification_info_overflow = 2131624125;
  
  /**
   * The 22 str_ fields take 2131624126 through 2131624147. Within them, the six str_returncode_
   * entries sit together at 2131624136 to 2131624141.
   */
  public static final int str_againlogin = 2131624126;
  
  public static final int str_call = 2131624127;
  
  public static final int str_calling = 2131624128;
  
  public static final int str_cancel = 2131624129;
  
  public static final int str_dialog_title_protip = 2131624130;
  
  public static final int str_endsession = 2131624131;
  
  public static final int str_exit = 2131624132;
  
  public static final int str_exitresume = 2131624133;
  
  public static final int str_login_failed = 2131624134;
  
  public static final int str_networkcheck = 2131624135;
  
  public static final int str_returncode_bussiness = 2131624136;
  
  public static final int str_returncode_disconnect = 2131624137;
  
  public static final int str_returncode_offline = 2131624138;
  
  public static final int str_returncode_requestcancel = 2131624139;
  
  public static final int str_returncode_requestrefuse = 2131624140;
  
  public static final int str_returncode_timeout = 2131624141;
  
  public static final int str_serverip = 2131624142;
  
  public static final int str_serveripinput = 2131624143;
  
  public static final int str_serverlink_close = 2131624144;
  
  public static final int str_serverport = 2131624145;
  
  public static final int str_serverportinput = 2131624146;
  
  public static final int str_user_offline = 2131624147;
  
  public static final int sure = 2131624148;
  
  /**
   * The three sync_download_dialog_ fields hold 2131624149 to 2131624151. download_failed comes
   * before downloading because underscore sorts below i.
   */
  public static final int sync_download_dialog_download_failed = 2131624149;
  
  public static final int sync_download_dialog_downloading = 2131624150;
  
  public static final int sync_download_dialog_retry_download = 2131624151;
  
  public static final int third_party_wechat_not_installed = 2131624152;
  
  public static final int trade_get_offline = 2131624153;
  
  public static final int unimportant_permission_denied = 2131624154;
  
  public static final int unimportant_permissions_denied = 2131624155;
  
  /**
   * Two numbers, 2131624156 and 2131624157, are skipped here, so this entry is three above
   * unimportant_permissions_denied. It also sorts before video_tips_text because capital R, code
   * 82, is lower than underscore, code 95.
   */
  public static final int videoRecordMsg = 2131624158;
  
  public static final int video_tips_text = 2131624159;
  
  public static final int video_witness = 2131624160;
  
  /**
   * This is the last and largest value, 2131624161. Every field lies between 2131623936 and this
   * bound, all positive and inside the int range. The three gaps noted above are the only unused
   * numbers in that span.
   */
  public static final int welcome_user = 2131624161;
}
