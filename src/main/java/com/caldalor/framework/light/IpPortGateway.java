/*
 * Resolves the gateway host and port and sends socket requests as RxJava Observables. getEndpoint
 * takes the socket manager's current address, or the address stored under "cached_ip_port" when
 * that is empty. resolveIpPort parses that address, memoizes the result per raw string and writes
 * the string back to the store. requestObservable defers the work into Observable.create.
 * dispatchRequest then picks funcNo and the body by socket type, and sendRequest makes the
 * blocking call and emits one parsed value before completing. All callers share one lazily created
 * instance from getInstance.
 */
package com.caldalor.framework.light;

import android.text.TextUtils;
import android.util.Pair;

import com.android.jalvirex.framework.utils.JsonUtils;
import com.android.jalvirex.framework.utils.UrlUtils;
import com.caldalor.framework.domain.common.ApiClient;
import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.mgr.SocketRequests;
import com.caldalor.networking.mgr.SocketType;
import com.caldalor.networking.oksocket.NetException;
import com.caldalor.networking.oksocket.RequestBody;
import com.caldalor.networking.oksocket.RequestParams;
import com.caldalor.networking.oksocket.Response;

import app.data.store.StoreFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 网关地址处理类：解析并缓存ip与端口，发起socket请求
 */
public class IpPortGateway implements ApiClient {

    /**
     * Created on first getInstance call; the synchronized getter keeps two callers from making
     * separate instances.
     */
    private static IpPortGateway instance;
    /**
     * Keyed by the raw address string. Null, empty or host-less addresses are never stored, so
     * they are parsed again on every call.
     */
    private Map<String, Pair<String, Integer>> ipPortCache = new ConcurrentHashMap<>();

    /**
     * Returns null for null or empty input, or when no host can be parsed. A cache miss parses
     * host and port, caches the pair and persists the raw string, so getEndpoint can reuse it when
     * the socket manager has no address.
     */
    private Pair<String, Integer> resolveIpPort(String ipocPort) {
        Pair<String, Integer> result = null;
        if (!TextUtils.isEmpty(ipocPort)) {
            result = ipPortCache.get(ipocPort);
            if (result == null) {
                String ip = UrlUtils.getHostOrIp(ipocPort);
                int port = UrlUtils.extractPort(ipocPort);
                if (!TextUtils.isEmpty(ip)) {
                    result = new Pair<>(ip, port);
                    // Two threads missing at once both parse the same string and store equal
                    // pairs; the last put wins.
                    ipPortCache.put(ipocPort, result);
                    //update to cache
                    StoreFactory.createDatabaseStore().put("cached_ip_port", ipocPort);
                }
            }
        }
        return result;
    }

    public synchronized static IpPortGateway getInstance() {
        if (instance == null) {
            instance = new IpPortGateway();
        }
        return instance;
    }

    /**
     * A JSONObject payload is returned as is when clazz is null or JSONObject.class; otherwise it
     * goes through its JSON text to clazz. Any other payload is cast unchecked, so a type mismatch
     * surfaces where the caller uses the value.
     */
    private <T> T parseResponse(Response response, Class<T> clazz) {
        Object data = response.getBody().getPayload();
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (clazz == null || clazz == JSONObject.class) {
                return (T) json;
            }
            return (T) JsonUtils.fromJson(json.toString(), clazz);
        }
        return (T) data;
    }

    private <T> void sendRequest(String url, RequestParams params, String funcNo,
                                 Map<String, String> bizMap, RequestBody requestBody, Class<T> clazz, ObservableEmitter<T> emitter) throws NetException {
        Response response;
        try {
            response = SocketRequests.request(url, params, funcNo, bizMap, requestBody);
        } catch (Exception e) {
            // Once the subscriber has disposed, the failure is only printed. Otherwise it is
            // rethrown, and Observable.create turns a thrown exception into onError.
            if (emitter.isDisposed()) {
                e.printStackTrace();
                return;
            }
            throw e;
        }
        // Each successful request emits exactly one value and then completes.
        emitter.onNext(parseResponse(response, clazz));
        emitter.onComplete();
    }

    private void dispatchRequest(String url, Map optionMap, RequestParams requestParams, final Map bizMap, Class clazz, ObservableEmitter emitter) throws NetException {
        SocketType tType = SocketManager.getInstance().getSocketType(url);
        // "funcNo" is looked up before "funcno"; if neither key exists, null is passed on.
        // optionMap must not be null.
        String funcNo = (String) optionMap.get("funcNo");
        if (funcNo == null) {
            funcNo = (String) optionMap.get("funcno");
        }
        FormRequestBody requestBody;
        // Only TF_BASE sockets get a form body built from optionMap; every other socket type sends
        // a null body.
        switch (tType) {
            case TF_BASE:
                requestBody = new FormRequestBody(optionMap);
                break;
            default:
                requestBody = null;
                break;
        }
        sendRequest(url, requestParams, funcNo, bizMap, requestBody, clazz, emitter);
    }

    /**
     * @return {@link Pair}  {@link String} ip {@link Integer} port
     */
    @Override
    public Pair<String, Integer> getEndpoint() {
        String ipocPort = SocketManager.getInstance().getIp();
        // if ip is empty ,try get from cache first
        if (TextUtils.isEmpty(ipocPort)) {
            // The fallback is the last address that resolveIpPort parsed successfully.
            ipocPort = StoreFactory.createDatabaseStore().fetch("cached_ip_port");
        }
        return resolveIpPort(ipocPort);
    }

    @Override
    public Observable<JSONObject> request(String url, Map<String, String> params, Map<String, String> headerParams) {
        // headerParams become the option map, which supplies funcNo and the form body. params
        // become the business map, and no RequestParams are sent.
        return IpPortGateway.getInstance().requestJson(url, null, params, headerParams);
    }

    @Override
    public String getClientIp() {
        // Returns the host part, or an empty string when no endpoint could be resolved.
        Pair<String, Integer> endpoint = getEndpoint();
        if (endpoint != null) {
            return endpoint.first;
        }
        return "";
    }

    /**
     * 请求json
     *
     * @return rx
     */
    public Observable<JSONObject> requestJson(String url, RequestParams requestParams, final Map<String, String> bizMap, Map<String, String> optionMap) {
        return requestObservable(url, requestParams, bizMap, optionMap, JSONObject.class);
    }

    public <T> Observable<T> requestObservable(String url, RequestParams requestParams, final Map<String, String> bizMap, Map<String, String> optionMap, Class<T> clazz) {
        // Nothing is sent until subscription. Each subscription makes its own blocking request on
        // the subscribing thread.
        return Observable.create(emitter -> dispatchRequest(url, optionMap, requestParams, bizMap, clazz, emitter));
    }

    public static class FormRequestBody extends RequestBody {
        /**
         * The same map feeds the sorted text, the plain text and the GBK-encoded JSON bytes.
         */
        protected final Map<String, String> params;

        public FormRequestBody(Map<String, String> params1) {
            params = params1;
        }

        @Override
        public String getSortedContent() {
            // A null or empty map gives "{}".
            if (params == null || params.isEmpty()) {
                return "{}";
            }
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            // keys sorted case-insensitively
            Map<String, String> treeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            treeMap.putAll(params);
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append(",");
            }
            sb.append("}");
            return sb.toString();
        }

        @Override
        public String getContent() {
            // Uses Map.toString, e.g. "{a=1}"; unlike getSortedContent, this has no null check.
            return params.toString();
        }


        @Override
        public byte[] toBytes() throws NetException {
            try {
                // The map is serialized as a JSON object and encoded as GBK. Any failure is
                // printed and wrapped in NetException with code -999105.
                JSONObject body = new JSONObject(params);
                return body.toString().getBytes("GBK");
            } catch (Exception e) {
                e.printStackTrace();
                throw new NetException(-999105, e);
            }
        }
    }

}
