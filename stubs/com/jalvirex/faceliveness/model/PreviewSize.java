// Stand-in for the face-liveness SDK (com.jalvirex.faceliveness), which can't be had: camera preview size.
package com.jalvirex.faceliveness.model;

public class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
