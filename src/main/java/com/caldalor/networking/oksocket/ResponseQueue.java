package com.caldalor.networking.oksocket;

/**
 * The response handler a caller passes with a request.
 */
public interface ResponseQueue extends ResponseHandler {
}
