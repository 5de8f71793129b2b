/*
 * Mutable holder of media settings with public int fields and their defaults; MediaConfigFactory
 * overwrites every field with explicit values.
 */
package app.activity;

public class MediaConfig {
    public int type = 0;
    public int width = 0;
    public int height = 0;
    public int bitrate = 150000;
    public int fps = 10;
    public int keyFrameInterval = 4;
    public int quality = 1;
    public int enabled = 1;
    public int offsetX = 0;
    public int offsetY = 0;
    public int rotation = 0;

    public int mirror = 1;
    public int stabilize = 1;
    public int autoFocus = 1;

    public int dropFrames = 0;

    public MediaConfig() {}
}
