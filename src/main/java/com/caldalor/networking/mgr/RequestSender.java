/*
 * Client contract used by SocketRequests: newRequest builds a request for a function number and
 * execute sends it, while startSpeedTest asks for a fresh address choice.
 */
package com.caldalor.networking.mgr;

import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.Request;
import com.caldalor.networking.oksocket.RequestBody;
import com.caldalor.networking.oksocket.Response;
import com.caldalor.networking.oksocket.ResponseQueue;

import java.util.Map;

public interface RequestSender {

    Response execute(Request request) throws NetException;

    // 启动测速
    void startSpeedTest();

    Request newRequest(String tag, int soTimeout, ResponseQueue queue, String funcNo, Map<String, String> singleParams, RequestBody body);

}
