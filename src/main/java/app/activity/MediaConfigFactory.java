/*
 * Builds a MediaConfig with every field set explicitly. Compared with the constructor defaults,
 * this changes width to 640, height to 480, fps to 20 and quality to 3.
 */
package app.activity;

import android.content.Context;

public class MediaConfigFactory {

    public static MediaConfig createDefault(Context context) {
        MediaConfig config = new MediaConfig();
        config.type = 0;
        config.width = 640;
        config.height = 480;
        config.bitrate = 150000;
        config.fps = 20;
        config.keyFrameInterval = 4;
        config.quality = 3;
        config.enabled = 1;
        config.offsetX = 0;
        config.offsetY = 0;
        config.rotation = 0;
        config.mirror = 1;
        config.stabilize = 1;
        config.autoFocus = 1;
        config.dropFrames = 0;
        return config;
    }
}
