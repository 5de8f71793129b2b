/*
 * Static entry points that look up a client by name, build a request through it and return the
 * response from its execute.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.RequestBody;
import com.caldalor.networking.oksocket.RequestParams;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseQueue;

import java.util.Map;

public class SocketRequests {

    /**
     * getClient creates the client on first use, which also starts its speed test and pulse
     * schedule.
     */
    public static Response request(String tag, int timeout, String name, ResponseQueue queue, String funcNo, Map<String, String> singleParams, RequestBody body) throws NetException {
        RequestSender client = SocketManager.getInstance().getClient(name);
        Request request = client.newRequest(tag, timeout, queue, funcNo, singleParams, body);
        return client.execute(request);
    }

    /**
     * Takes tag, timeout and queue from params; null params send like requestByClient.
     */
    public static Response request(String name, RequestParams params, String funcNo, Map<String, String> singleParams, RequestBody body) throws NetException {
        if (params == null) {
            return requestByClient(name, null, funcNo, singleParams, body);
        }
        return request(params.getTag(), params.getTimeout(), name, params.getQueue(), funcNo, singleParams, body);
    }

    /**
     * Passes a null tag and timeout 0, which newRequest turns into 30000 ms.
     */
    public static Response requestByClient(String clientKey, ResponseQueue queue, String funcNo, Map<String, String> singleParams, RequestBody body) throws NetException {
        return request(null, 0, clientKey, queue, funcNo, singleParams, body);
    }
}
