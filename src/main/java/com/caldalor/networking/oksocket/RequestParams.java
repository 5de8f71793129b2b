package com.caldalor.networking.oksocket;

/**
 * Per-request options: tag, timeout in ms (below 1000 means 30 s) and response queue.
 */
public class RequestParams {
    private final String tag;
    private final int timeout;
    private final ResponseQueue queue;

    public RequestParams(String tag, int timeout, ResponseQueue queue) {
        this.tag = tag;
        this.timeout = timeout;
        this.queue = queue;
    }

    public String getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public ResponseQueue getQueue() {
        return queue;
    }
}
