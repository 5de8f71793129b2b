package com.caldalor.networking.oksocket;

/**
 * One request on a connection: runs the interceptors in order, the last step sends it on the
 * socket stack. The flow number is also the task id its response is filed under.
 */
public class Call {
    private final Connection connection;
    private final Request request;
    private final int flowNo;
    private long startTime;

    Call(Connection connection, Request request, int flowNo) {
        this.connection = connection;
        this.request = request;
        this.flowNo = flowNo;
    }

    public Response execute() throws NetException {
        startTime = System.currentTimeMillis();
        return new Chain(0, this).proceed(this);
    }

    public Request getRequest() {
        return request;
    }

    public int getFlowNo() {
        return flowNo;
    }

    public int getTaskId() {
        return flowNo;
    }

    public int getTimeout() {
        return request.getTimeout();
    }

    public boolean isCanceled() {
        return false;
    }

    /** Pulse and getIP packets (th_type set) get no response of their own. */
    public boolean isRealRequest() {
        String thType = request.getHeader("th_type");
        return thType == null || thType.isEmpty();
    }

    public void trace(String message) {
        Logger.getInstance().debug("[" + flowNo + "] " + message);
    }

    public void log(String message) {
        trace(message);
    }

    public long getConsumedTimeMs() {
        return System.currentTimeMillis() - startTime;
    }

    private class Chain implements Interceptor.InterceptorChain {
        private final int index;
        private final Call call;

        Chain(int index, Call call) {
            this.index = index;
            this.call = call;
        }

        @Override
        public Call call() {
            return call;
        }

        @Override
        public Response proceed(Call next) throws NetException {
            if (index < connection.interceptors().size()) {
                return connection.interceptors().get(index).intercept(new Chain(index + 1, next));
            }
            return connection.getSocketStack().send(next);
        }
    }
}
