package com.caldalor.framework.domain.common;

import java.util.Map;

/**
 * Success gives the raw response text and headers. Errors give only a message.
 */
public interface RequestCallback {
    void onSuccess(String response, Map<String, String> headers);

    void onError(String msg);
}
