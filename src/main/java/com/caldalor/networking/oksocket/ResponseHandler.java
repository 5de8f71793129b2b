package com.caldalor.networking.oksocket;

/**
 * Where a request's response may be delivered; carried by the request.
 */
public interface ResponseHandler {
}
