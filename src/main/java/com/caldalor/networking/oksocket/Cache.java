package com.caldalor.networking.oksocket;

import java.io.File;

/**
 * Directory and size set aside for cached responses.
 */
public class Cache {
    private final File directory;
    private final int maxSize;

    public Cache(File directory, int maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }
}
