package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.RequestBody;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseQueue;

import java.util.Map;

public class SocketRequests {

    /**
     * Looks up the client by name, creating it on first use, then sends on the caller's thread.
     */
    public static Response request(String tag, int timeout, String name, ResponseQueue queue, String funcNo, Map<String, String> singleParams, RequestBody body) throws NetException {
        RequestSender client = SocketManager.getInstance().getClient(name);
        Request request = client.newRequest(tag, timeout, queue, funcNo, singleParams, body);
        return client.execute(request);
    }

    /**
     * Passes a null tag and timeout 0, which newRequest turns into the 30 s default.
     */
    public static Response requestByClient(String clientKey, ResponseQueue queue, String funcNo, Map<String, String> singleParams, RequestBody body) throws NetException {
        return request(null, 0, clientKey, queue, funcNo, singleParams, body);
    }
}
