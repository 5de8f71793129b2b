// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: its frame recorder.
// It writes the preview frames it is given, as they come, to the output file (no encoder here).
package com.jalvirex.faceliveness.record;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoRecorder {
    private String outputPath;
    private int width, height, bitRate, frameRate;
    private OutputStream out;
    private boolean started;

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void prepare() {
        try {
            File file = new File(outputPath);
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
        } catch (IOException e) {
            Log.e("VideoRecorder", "prepare " + outputPath + " " + width + "x" + height + " failed", e);
        }
    }

    public void start() throws IOException {
        if (out == null) {
            throw new IOException("recorder not prepared: " + outputPath);
        }
        started = true;
    }

    public void addFrame(byte[] frame) {
        if (started && frame != null) {
            try {
                out.write(frame, 0, Math.min(frame.length, width * height * 3 / 2));
            } catch (IOException e) {
                Log.e("VideoRecorder", "write frame failed", e);
            }
        }
    }

    public void stop() {
        started = false;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                Log.e("VideoRecorder", "close failed", e);
            }
            out = null;
        }
        Log.i("VideoRecorder", "stopped " + outputPath + " at " + bitRate + " bps, " + frameRate + " fps");
    }
}
