package com.caldalor.networking.oksocket;

/**
 * Raw bytes as read, data after decryption/inflation, payload after the codec.
 */
public class ResponseBody {
    public static final ResponseBody EMPTY = new ResponseBody(null);

    private final byte[] rawData;
    private byte[] data;
    private Object payload;

    private ResponseBody(byte[] rawData) {
        this.rawData = rawData;
    }

    public static ResponseBody create(long length, byte[] rawData) {
        return new ResponseBody(rawData);
    }

    public byte[] getRawData() {
        return rawData;
    }

    public byte[] getBytes() {
        return rawData;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
