/*
 * Publishes a flat table of named integer constants. The names are in ASCII order, so uppercase
 * comes first and digits compare as text, and the values rise strictly along that order, so no two
 * fields share a value. Most fields carry their value in the declaration and are compile-time
 * constants that javac copies into every class that reads them. Twenty-four fields are blank
 * finals assigned in the static block at the end. Reads of those go to the field at run time, and
 * the first such read initializes the class.
 */
package app.resources;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so javac supplies a
 * public no-argument one, although every member is static.
 */
public final class IdRes {
    /**
     * The three uppercase names sort ahead of every lowercase one, which is why they open the
     * table. Values skip from 2131230727 to 2131230729, so gaps in the sequence are normal.
     */
    public static final int NO_DEBUG = 2131230727;
    public static final int SHOW_ALL = 2131230729;
    public static final int SHOW_PATH = 2131230730;
    public static final int SHOW_PROGRESS = 2131230731;
    /**
     * accelerate at 2131230735 follows SHOW_PROGRESS at 2131230731, so a value cannot be turned
     * into a position in this table by subtraction.
     */
    public static final int accelerate = 2131230735;
    public static final int accessibility_action_clickable_span = 2131230736;
    /**
     * The accessibility_custom_action suffixes sort as text, not as numbers. _1 gets 2131230738
     * and _10 gets the next value, 2131230739, while _2 only comes at 2131230749, after _19.
     * Adding an index to the value of _0 therefore gives the wrong field for every index from 2 to
     * 31: _0 plus 2 is 2131230739, which is _10.
     */
    public static final int accessibility_custom_action_0 = 2131230737;
    public static final int accessibility_custom_action_1 = 2131230738;
    public static final int accessibility_custom_action_10 = 2131230739;
    public static final int accessibility_custom_action_11 = 2131230740;
    public static final int accessibility_custom_action_12 = 2131230741;
    public static final int accessibility_custom_action_13 = 2131230742;
    public static final int accessibility_custom_action_14 = 2131230743;
    public static final int accessibility_custom_action_15 = 2131230744;
    public static final int accessibility_custom_action_16 = 2131230745;
    public static final int accessibility_custom_action_17 = 2131230746;
    public static final int accessibility_custom_action_18 = 2131230747;
    public static final int accessibility_custom_action_19 = 2131230748;
    public static final int accessibility_custom_action_2 = 2131230749;
    public static final int accessibility_custom_action_20 = 2131230750;
    public static final int accessibility_custom_action_21 = 2131230751;
    public static final int accessibility_custom_action_22 = 2131230752;
    public static final int accessibility_custom_action_23 = 2131230753;
    public static final int accessibility_custom_action_24 = 2131230754;
    public static final int accessibility_custom_action_25 = 2131230755;
    public static final int accessibility_custom_action_26 = 2131230756;
    public static final int accessibility_custom_action_27 = 2131230757;
    public static final int accessibility_custom_action_28 = 2131230758;
    public static final int accessibility_custom_action_29 = 2131230759;
    public static final int accessibility_custom_action_3 = 2131230760;
    public static final int accessibility_custom_action_30 = 2131230761;
    public static final int accessibility_custom_action_31 = 2131230762;
    public static final int accessibility_custom_action_4 = 2131230763;
    public static final int accessibility_custom_action_5 = 2131230764;
    public static final int accessibility_custom_action_6 = 2131230765;
    public static final int accessibility_custom_action_7 = 2131230766;
    public static final int accessibility_custom_action_8 = 2131230767;
    public static final int accessibility_custom_action_9 = 2131230768;
    /**
     * Names sharing a prefix stay adjacent only because of the name order: action_bar through
     * action_text run from 2131230770 to 2131230786.
     */
    public static final int action_bar = 2131230770;
    public static final int action_bar_activity_content = 2131230771;
    public static final int action_bar_container = 2131230772;
    public static final int action_bar_root = 2131230773;
    public static final int action_bar_spinner = 2131230774;
    public static final int action_bar_subtitle = 2131230775;
    public static final int action_bar_title = 2131230776;
    public static final int action_container = 2131230777;
    public static final int action_context_bar = 2131230778;
    public static final int action_divider = 2131230779;
    public static final int action_image = 2131230780;
    public static final int action_menu_divider = 2131230781;
    public static final int action_menu_presenter = 2131230782;
    public static final int action_mode_bar = 2131230783;
    public static final int action_mode_bar_stub = 2131230784;
    public static final int action_mode_close_button = 2131230785;
    public static final int action_text = 2131230786;
    public static final int actions = 2131230787;
    public static final int activity_chooser_view_content = 2131230788;
    public static final int add = 2131230790;
    public static final int alertTitle = 2131230791;
    public static final int aligned = 2131230792;
    public static final int animateToEnd = 2131230796;
    public static final int animateToStart = 2131230797;
    public static final int asConfigured = 2131230799;
    public static final int async = 2131230800;
    public static final int autoComplete = 2131230801;
    public static final int autoCompleteToEnd = 2131230802;
    public static final int autoCompleteToStart = 2131230803;
    public static final int automatic = 2131230804;
    public static final int baseline = 2131230810;
    public static final int bg_strong = 2131230813;
    public static final int blocking = 2131230814;
    public static final int bottom = 2131230815;
    public static final int bounce = 2131230818;
    /**
     * btn_cancel has no value here. The static block gives it 2131230820, which still falls
     * between bounce (2131230818) and buttonPanel (2131230826), so name order and value order
     * agree across both kinds of field.
     */
    public static final int btn_cancel;
    public static final int buttonPanel = 2131230826;
    public static final int center = 2131230835;
    /**
     * center_views_container, like the other blank finals, is not a constant variable. It cannot
     * be a switch case label, and classes that read it pick up a changed value without being
     * recompiled.
     */
    public static final int center_views_container;
    public static final int chain = 2131230839;
    public static final int checkbox = 2131230842;
    public static final int checked = 2131230843;
    public static final int chronometer = 2131230844;
    /**
     * common_action_bar is filled with 2131230850, between chronometer (2131230844) and content
     * (2131230853).
     */
    public static final int common_action_bar;
    public static final int content = 2131230853;
    public static final int contentPanel = 2131230855;
    public static final int cos = 2131230858;
    public static final int custom = 2131230863;
    public static final int customPanel = 2131230864;
    public static final int decelerate = 2131230865;
    public static final int decelerateAndComplete = 2131230866;
    public static final int decor_content_parent = 2131230867;
    /**
     * default_activity_button keeps an inline constant, while the four default_view fields after
     * it are blank. Their values, 2131230869 to 2131230872, continue straight on from its
     * 2131230868.
     */
    public static final int default_activity_button = 2131230868;
    public static final int default_view_button;
    public static final int default_view_icon;
    public static final int default_view_sub_button;
    public static final int default_view_text;
    public static final int deltaRelative = 2131230873;
    public static final int dialog_bottom_button = 2131230874;
    /**
     * Declaration order has no effect on values here. Each blank dialog field gets its number from
     * the static block; for example, dialog_content is 2131230879, one below
     * dialog_negative_button at 2131230880.
     */
    public static final int dialog_bottom_container;
    public static final int dialog_button = 2131230876;
    public static final int dialog_close_button;
    public static final int dialog_content;
    public static final int dialog_negative_button = 2131230880;
    public static final int dialog_title;
    /**
     * dot_loading_view (2131230887) and dragDown (2131230888) are adjacent values, yet only
     * dragDown is a compile-time constant. A switch can therefore have case dragDown but not case
     * dot_loading_view.
     */
    public static final int dot_loading_view;
    public static final int dragDown = 2131230888;
    public static final int dragEnd = 2131230889;
    public static final int dragLeft = 2131230890;
    public static final int dragRight = 2131230891;
    public static final int dragStart = 2131230892;
    public static final int dragUp = 2131230893;
    public static final int easeIn = 2131230894;
    public static final int easeInOut = 2131230895;
    public static final int easeOut = 2131230896;
    public static final int edit_query = 2131230898;
    public static final int end = 2131230903;
    public static final int expand_activities_button = 2131230914;
    public static final int expanded_menu = 2131230915;
    public static final int flip = 2131230922;
    public static final int forever = 2131230923;
    /**
     * The values jump from 2131230923 for forever to 2131230987 here, the widest gap in the table.
     * Nothing in this class fills the skipped range.
     */
    public static final int glide_custom_view_target_tag = 2131230987;
    public static final int gone = 2131230989;
    public static final int group_divider = 2131230992;
    /**
     * guideline_h0 to h6 and v0 to v3 run without gaps from 2131230996 to 2131231006. Within this
     * group, adding the digit to the _h0 or _v0 value does land on the named field.
     */
    public static final int guideline_h0 = 2131230996;
    public static final int guideline_h1 = 2131230997;
    public static final int guideline_h2 = 2131230998;
    public static final int guideline_h3 = 2131230999;
    public static final int guideline_h4 = 2131231000;
    public static final int guideline_h5 = 2131231001;
    public static final int guideline_h6 = 2131231002;
    public static final int guideline_v0 = 2131231003;
    public static final int guideline_v1 = 2131231004;
    public static final int guideline_v2 = 2131231005;
    public static final int guideline_v3 = 2131231006;
    public static final int hardware = 2131231007;
    public static final int home = 2131231009;
    public static final int honorRequest = 2131231011;
    public static final int icon = 2131231013;
    public static final int icon_group = 2131231014;
    public static final int ignore = 2131231022;
    public static final int ignoreRequest = 2131231023;
    public static final int image = 2131231024;
    /**
     * img_menu_image takes 2131231025, the only value between image and info, so it sits exactly
     * where its name sorts.
     */
    public static final int img_menu_image;
    public static final int info = 2131231026;
    public static final int invisible = 2131231027;
    public static final int italic = 2131231028;
    public static final int item_container = 2131231031;
    public static final int item_touch_helper_previous_elevation = 2131231032;
    public static final int jumpToEnd = 2131231039;
    public static final int jumpToStart = 2131231040;
    /**
     * Finals must be assigned exactly once, so the block sets just_an_Id to 2131231041 and no
     * other code can change it afterwards.
     */
    public static final int just_an_Id;
    public static final int layout = 2131231042;
    public static final int left = 2131231043;
    public static final int left_center = 2131231044;
    /**
     * left_views_container is 2131231045. line1 follows at 2131231047 and line3 at 2131231048,
     * with no line2 field in between.
     */
    public static final int left_views_container;
    public static final int line1 = 2131231047;
    public static final int line3 = 2131231048;
    public static final int linear = 2131231049;
    public static final int listMode = 2131231053;
    /**
     * list_bottom_menu at 2131231054 sorts before list_item because 'b' precedes 'i'. listMode
     * precedes both, since uppercase 'M' is below underscore in ASCII.
     */
    public static final int list_bottom_menu;
    public static final int list_item = 2131231055;
    public static final int lottie_layer_name = 2131231058;
    public static final int message = 2131231061;
    public static final int middle = 2131231062;
    public static final int motion_base = 2131231063;
    public static final int multiply = 2131231064;
    public static final int none = 2131231069;
    public static final int normal = 2131231070;
    public static final int notification_background = 2131231071;
    public static final int notification_main_column = 2131231072;
    public static final int notification_main_column_container = 2131231073;
    public static final int off = 2131231074;
    public static final int on = 2131231077;
    /**
     * overlayed_dot_loading_view (2131231081) is the first value after on (2131231077), so blank
     * finals share the same sorted sequence as the inline constants.
     */
    public static final int overlayed_dot_loading_view;
    public static final int packed = 2131231082;
    public static final int parent = 2131231085;
    public static final int parentPanel = 2131231086;
    public static final int parentRelative = 2131231087;
    public static final int path = 2131231088;
    public static final int pathRelative = 2131231089;
    public static final int percent = 2131231094;
    public static final int position = 2131231097;
    public static final int postLayout = 2131231099;
    public static final int progress_circular = 2131231103;
    public static final int progress_horizontal = 2131231104;
    public static final int radio = 2131231108;
    public static final int rectangles = 2131231111;
    public static final int restart = 2131231112;
    public static final int reverse = 2131231114;
    public static final int reverseSawtooth = 2131231115;
    public static final int right = 2131231116;
    public static final int right_icon = 2131231117;
    public static final int right_side = 2131231118;
    /**
     * right_views_container is 2131231119, directly after right_side at 2131231118; sawtooth then
     * jumps to 2131231127.
     */
    public static final int right_views_container;
    public static final int sawtooth = 2131231127;
    public static final int screen = 2131231130;
    public static final int scrollIndicatorDown = 2131231131;
    public static final int scrollIndicatorUp = 2131231132;
    public static final int scrollView = 2131231133;
    public static final int search_badge = 2131231134;
    public static final int search_bar = 2131231135;
    public static final int search_button = 2131231136;
    public static final int search_close_btn = 2131231137;
    public static final int search_edit_frame = 2131231138;
    public static final int search_go_btn = 2131231139;
    public static final int search_mag_icon = 2131231140;
    public static final int search_plate = 2131231141;
    public static final int search_src_text = 2131231142;
    public static final int search_voice_btn = 2131231143;
    public static final int secondTitle = 2131231144;
    public static final int select_dialog_listview = 2131231145;
    public static final int shortcut = 2131231147;
    public static final int sin = 2131231151;
    public static final int skin_tag_id = 2131231152;
    public static final int software = 2131231153;
    public static final int spacer = 2131231154;
    public static final int speaker = 2131231156;
    public static final int spline = 2131231157;
    public static final int split_action_bar = 2131231158;
    public static final int spread = 2131231159;
    public static final int spread_inside = 2131231160;
    public static final int square = 2131231161;
    public static final int src_atop = 2131231162;
    public static final int src_in = 2131231163;
    public static final int src_over = 2131231164;
    public static final int standard = 2131231165;
    public static final int start = 2131231166;
    public static final int startHorizontal = 2131231167;
    public static final int startVertical = 2131231168;
    public static final int staticLayout = 2131231169;
    public static final int staticPostLayout = 2131231170;
    public static final int statusbarutil_fake_status_bar_view = 2131231172;
    public static final int statusbarutil_translucent_view = 2131231173;
    public static final int stop = 2131231174;
    public static final int submenuarrow = 2131231175;
    public static final int submit_area = 2131231176;
    public static final int tabMode = 2131231180;
    /**
     * The tag_ fields are plain compile-time constants. Unlike the blank finals, they can be used
     * as case labels, and reading them does not initialize this class.
     */
    public static final int tag_accessibility_actions = 2131231181;
    public static final int tag_accessibility_clickable_spans = 2131231182;
    public static final int tag_accessibility_heading = 2131231183;
    public static final int tag_accessibility_pane_title = 2131231184;
    public static final int tag_screen_reader_focusable = 2131231185;
    public static final int tag_transition_group = 2131231186;
    public static final int tag_unhandled_key_event_manager = 2131231187;
    public static final int tag_unhandled_key_listeners = 2131231188;
    public static final int text = 2131231189;
    public static final int text2 = 2131231191;
    public static final int textSpacerNoButtons = 2131231196;
    public static final int textSpacerNoTitle = 2131231197;
    public static final int time = 2131231198;
    /**
     * title is blank while titleDividerNoCustom and title_template are inline. title_template
     * sorts after titleDividerNoCustom because 'D' is below '_', and title gets 2131231204, below
     * both.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 2131231205;
    public static final int title_template = 2131231209;
    /**
     * toast_message, toast_ttf_view and toast_view_container take the consecutive values
     * 2131231210 to 2131231212 in the block, between title_template and top.
     */
    public static final int toast_message;
    public static final int toast_ttf_view;
    public static final int toast_view_container;
    public static final int top = 2131231215;
    public static final int topPanel = 2131231216;
    public static final int triangle = 2131231221;
    /**
     * tv_menu_name is 2131231228. The inline fields around it skip from triangle at 2131231221 to
     * unchecked at 2131231235.
     */
    public static final int tv_menu_name;
    public static final int unchecked = 2131231235;
    public static final int uniform = 2131231236;
    public static final int up = 2131231237;
    public static final int vi = 2131231241;
    /**
     * view_menu_container gets 2131231249, between vi and visible.
     */
    public static final int view_menu_container;
    public static final int visible = 2131231252;
    public static final int wrap = 2131231257;
    /**
     * wrap_content, at 2131231258, is the highest value in the class.
     */
    public static final int wrap_content = 2131231258;

    static {
        // Assignments follow the same name order as the declarations, so the values rise from
        // 2131230820 here to 2131231249 on the last line.
        btn_cancel = 2131230820;
        center_views_container = 2131230838;
        common_action_bar = 2131230850;
        default_view_button = 2131230869;
        default_view_icon = 2131230870;
        default_view_sub_button = 2131230871;
        default_view_text = 2131230872;
        dialog_bottom_container = 2131230875;
        dialog_close_button = 2131230877;
        dialog_content = 2131230879;
        dialog_title = 2131230881;
        dot_loading_view = 2131230887;
        img_menu_image = 2131231025;
        just_an_Id = 2131231041;
        left_views_container = 2131231045;
        list_bottom_menu = 2131231054;
        overlayed_dot_loading_view = 2131231081;
        right_views_container = 2131231119;
        title = 2131231204;
        toast_message = 2131231210;
        toast_ttf_view = 2131231211;
        toast_view_container = 2131231212;
        tv_menu_name = 2131231228;
        view_menu_container = 2131231249;
    }
}
