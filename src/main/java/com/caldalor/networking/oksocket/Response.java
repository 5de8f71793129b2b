package com.caldalor.networking.oksocket;

public final class Response {
    private final MessageHeader header;
    private final ResponseBody body;
    private final Request request;
    private final long time;

    private Response(ResponseBuilder builder) {
        this.header = builder.header;
        this.body = builder.body != null ? builder.body : ResponseBody.EMPTY;
        this.request = builder.request;
        this.time = builder.time;
    }

    public MessageHeader header() {
        return header;
    }

    public MessageHeader getHeader() {
        return header;
    }

    public ResponseBody body() {
        return body;
    }

    public ResponseBody getBody() {
        return body;
    }

    public Request request() {
        return request;
    }

    public Request getRequest() {
        return request;
    }

    /** Nothing serves responses from the cache. */
    public boolean isFromCache() {
        return false;
    }

    public boolean isCache() {
        return isFromCache();
    }

    /** Frames carry no status of their own: a response that arrived is 0. */
    public int code() {
        return 0;
    }

    public static class ResponseBuilder {
        private MessageHeader header;
        private ResponseBody body;
        private Request request;
        private long time;

        public ResponseBuilder setHeader(MessageHeader header) {
            this.header = header;
            return this;
        }

        public ResponseBuilder setBody(ResponseBody body) {
            this.body = body;
            return this;
        }

        public ResponseBuilder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public ResponseBuilder setTime(long time) {
            this.time = time;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
