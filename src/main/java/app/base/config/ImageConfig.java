package app.base.config;

public class ImageConfig {
    /** JPEG quality of the photos the open-account screens save. */
    public static final int COMPRESS_QUALITY = 80;
}
