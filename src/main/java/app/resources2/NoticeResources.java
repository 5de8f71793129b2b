/*
 * Holds named int constants whose values run one apart in declaration order, from call up to
 * photossound.
 */
package app.resources2;

public final class NoticeResources {
    /**
     * Each field is a compile-time constant, so classes that use it copy its value when compiled
     * and must be recompiled if it changes.
     */
    public final static int call = 2131558400;

    public final static int fxc_common_notice_blink = 2131558401;
    public final static int fxc_common_notice_error = 2131558402;
    public final static int fxc_common_notice_mouth = 2131558403;
    public final static int fxc_common_notice_nod = 2131558404;
    public final static int fxc_common_notice_record_prepare = 2131558405;
    public final static int fxc_common_notice_yaw = 2131558406;
    public final static int fxc_faceliveness_prepare = 2131558407;
    public final static int lottie_loading_font_bg_strong = 2131558408;
    public final static int lottie_loading_font_vi = 2131558409;
    public final static int msg = 2131558410;
    public final static int phonecall = 2131558411;

    /**
     * Continues the sequence: one above phonecall.
     */
    public final static int photossound = 2131558412;


}
