/*
 * Request is an immutable description of one call, assembled by its Builder. build requires a
 * ConnectInfo url. At build time the headers are frozen into a Headers object, and a missing tag
 * falls back to the request itself. followRedirects defaults to true, while timeout, body and
 * responseQueue default to 0 or null. dumpHeaders joins the header pairs with the body's own dump
 * text for logging.
 */
package com.caldalor.networking.oksocket;

import java.util.Map;

public final class Request {
  private final ConnectInfo url;
  private final Headers headers;
  private final RequestBody body;
  private final Object tag;
  private final boolean followRedirects;
  private final ResponseHandler responseQueue;
  private final int timeout;

  private Request(Builder builder) {
    this.url = builder.url;
    // The headers are built when the Request is constructed, from whatever setHeaders has merged
    // into the builder so far.
    this.headers = builder.headersBuilder.build();
    this.body = builder.body;
    // Falling back to this means getTag never returns null, even after setTag(null).
    this.tag = builder.tag != null ? builder.tag : this;
    this.followRedirects = builder.followRedirects;
    this.timeout = builder.timeout;
    this.responseQueue = builder.responseQueue;
  }

  public RequestBody getBody() {
    return body;
  }

  public String getHeader(String headerName) {
    return this.headers.getValue(headerName);
  }

  public ResponseHandler getResponseQueue() {
    return responseQueue;
  }

  public int getTimeout() {
    return timeout;
  }

  public Headers getHeaders() {
    return this.headers;
  }
  
  public boolean isFollowRedirects() {
    return this.followRedirects;
  }

  /**
   * Returns this request's tag.
   */
  public Object getTag() {
    return tag;
  }

  public String dumpHeaders() {
    StringBuilder hlb = new StringBuilder();
    hlb.append("Header:");
    // The names come back in case-insensitive sorted order, and each value is then looked up by
    // that exact name.
    for (String hname : this.headers.names()) {
      hlb.append(hname + "=" + headers.getValue(hname) + ",");
    }
    hlb.append(body.dump());
    return hlb.toString();
  }

  public ConnectInfo getUrl() {
    return url;
  }
  
  @Override
  public String toString() {
    return "Request{"
        + "url=" + url.toString()
        + ", tag=" + (tag != this ? tag : null)
        + '}';
  }

  public static class Builder {
    private ConnectInfo url;
    private boolean followRedirects = true;//默认跟随
    private final Headers.Builder headersBuilder = new Headers.Builder();
    private RequestBody body;
    private Object tag;
    /**
     * This stays 0 unless setTimeout is called.
     */
    private int timeout;
    private ResponseHandler responseQueue;

    public Builder setTimeout(int timeout) {
      this.timeout = timeout;
      return this;
    }

    public Builder setResponseQueue(ResponseHandler responseQueue) {
      this.responseQueue = responseQueue;
      return this;
    }

    public Builder setBody(RequestBody body) {
      this.body = body;
      return this;
    }

    /**
     * Sets the URL for this request.
     */
    public Builder setUrl(ConnectInfo url) {
      // A null url is rejected at once here, while build separately catches the case where setUrl
      // was never called.
      if (url == null) 
        throw new IllegalArgumentException("url == null");
      this.url = url;

      return this;
    }

    /**
     * Sets this request's tag. If a tag is not specified or is null the request's tag
     * will be set to the {@link Request} instance. Use null to clear
     * the current tag.
     */
    public Builder setTag(Object tag) {
      this.tag = tag;
      return this;
    }

    public Builder setHeaders(Map<String, String> headers) {
      // The new pairs are merged into the earlier ones rather than replacing them. Across repeated
      // calls, the later value wins for a key that appears more than once.
      if (headers != null) 
        headersBuilder.addAll(headers);
      return this;
    }

    public Builder setFollowRedirects(boolean followRedirects) {
      this.followRedirects = followRedirects;
      return this;
    }

    /**
     * Returns a new request that's ready for dispatch
     */
    public Request build() {
      // This is an IllegalStateException, unlike setUrl's argument check, because here the builder
      // is simply incomplete.
      if (url == null) 
        throw new IllegalStateException("url == null");
      return new Request(this);
    }
  }

}
