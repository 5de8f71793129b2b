/*
 * Holds two integer constants whose values are set once in the static initializer.
 */
package app.resources;

public final class FontRes {
    public static final int lottie_loading_font_bg_strong;
    public static final int lottie_loading_font_vi;

    static {
        lottie_loading_font_bg_strong = 2131558408;
        lottie_loading_font_vi = 2131558409;
    }
}
