package app.framework.config;

public class ImageSaveConfig {
    /** Default JPEG quality for saved images. */
    public static final int DEFAULT = 90;
}
