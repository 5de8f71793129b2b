package com.caldalor.networking.oksocket;

public abstract class RequestBody {
    public abstract byte[] toBytes() throws NetException;

    public abstract String getContent();

    public abstract String getSortedContent();

    public String getParams() {
        return getSortedContent();
    }

    public String dump() {
        return "Body:" + getContent();
    }
}
