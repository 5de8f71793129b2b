/*
 * Turns an H5 network call into a native request. handle validates url, headerMap and paramMap,
 * lets the subclass adjust them in prepareRequest, maps the protocol and mode codes into header
 * and param entries, stores the timeout and passes everything to doRequest. Subclasses report the
 * outcome through sendResponse or sendError, which wrap it with the caller's serviceNo. The
 * timeout field is written just before doRequest, so doRequest implementations read the current
 * request's value.
 */
package app.bridge.plugin;

import android.text.TextUtils;
import android.util.Pair;

import app.core.AppContext;
import app.log.Logger;

import com.caldalor.framework.web.webview.TrackedWebView;
import com.caldalor.framework.web.webview.WebViewManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

/**
 * 请求插件
 */
public abstract class AbstractRequestPlugin implements Plugin {
    /**
     * Request timeout in milliseconds, set by handle from getTimeout before each doRequest call.
     */
    protected int timeout;

    /**
     * Throws IllegalArgumentException when paramMap is absent or not an object; handle turns the
     * message into a -2 callback.
     */
    private Map<String, String> getParamMap(JSONObject params) {
        JSONObject paramsMapJson = params.optJSONObject("paramMap");
        if (paramsMapJson == null) {
            throw new IllegalArgumentException("paramMap不能为空");
        } else {
            return toStringMap(paramsMapJson);
        }
    }

    private Map<String, String> getHeaderMap(JSONObject params) {
        JSONObject headerMapJson = params.optJSONObject("headerMap");

        if (headerMapJson == null) {
            throw new IllegalArgumentException("headerMap不能为空");
        } else {
            return toStringMap(headerMapJson);
        }
    }

    private String getUrl(JSONObject params) {
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url不能为空");
        } else {
            return url;
        }
    }

    /**
     * Copies every top-level entry as a string: a JSON null becomes a Java null value, and other
     * values become their text, so the number 5 arrives as "5".
     */
    private HashMap<String, String> toStringMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap();
        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            String value;
            if (jsonObject.isNull(key)) {
                value = null;
            } else {
                value = jsonObject.optString(key, null);
            }

            map.put(key, value);
        }

        return map;
    }

    protected abstract void prepareRequest(String url, Map<String, String> headerMap, Map<String, String> paramMap);

    protected abstract String getFuncNo(Map<String, String> paramMap);

    protected abstract String getDescription();

    /**
     * Reads seconds from the timeout param, defaulting to 15, and scales them to milliseconds, so
     * 30 becomes 30000.
     */
    protected int getTimeout(JSONObject params) {
        return params.optInt("timeout", 15) * 1000;
    }

    protected abstract void doRequest(PluginBridge pluginBridge, PluginRequest pluginRequest, String url, Map<String, String> headerMap, String funcNo, Map<String, String> paramMap);

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        JSONObject params = pluginRequest.getParams();

        try {
            String url = this.getUrl(params);
            Map<String, String> headerMap = this.getHeaderMap(params);
            Map<String, String> paramMap = this.getParamMap(params);

            // prepareRequest runs before the mode and protocol mapping, so entries set below
            // overwrite any it added under the same keys.
            this.prepareRequest(url, headerMap, paramMap);
            String protocol = params.optString("protocol");
            String mode = params.optString("mode");
            // Modes 4 and 5 set msgType 1 and 2 for every protocol; modes 6 and 7 only take effect
            // further down, for protocols 4 and 5.
            if ("4".equals(mode)) {
                headerMap.put("msgType", "1");
            } else if ("5".equals(mode)) {
                headerMap.put("msgType", "2");
            }

            // Protocol 1 with quotationType op adds quotationType 1 to the params; protocols 2 and
            // 3 and unlisted values add nothing.
            if ("1".equals(protocol)) {
                String quotationType = params.optString("quotationType");
                if ("op".equals(quotationType)) {
                    paramMap.put("quotationType", "1");
                }
            } else if (!"2".equals(protocol) && !"3".equals(protocol)) {
                if ("4".equals(protocol)) {
                    if ("6".equals(mode)) {
                        headerMap.put("msgType", "3");
                    } else if ("7".equals(mode)) {
                        headerMap.put("msgType", "4");
                    }
                } else if ("5".equals(protocol)) {
                    if ("6".equals(mode)) {
                        headerMap.put("msgType", "3");
                    } else if ("7".equals(mode)) {
                        headerMap.put("msgType", "4");
                    }
                }
            }

            this.timeout = this.getTimeout(params);
            this.doRequest(pluginBridge, pluginRequest, url, headerMap, this.getFuncNo(paramMap), paramMap);
        } catch (IllegalArgumentException e) {
            TrackedWebView webView = WebViewManager.getInstance().findWebViewById(pluginRequest.getWebViewId());
            if (webView != null) {
                pluginBridge.nativeCallback(webView, pluginRequest.getFlowNo(), -2, e.getMessage(),null);
            }
        }
    }

    /**
     * Wraps the response as [{serviceNo, results}] and answers 0; a JSON failure is only logged,
     * and the reply is still sent with whatever array was built.
     */
    protected void sendResponse(PluginBridge pluginBridge, PluginRequest pluginRequest, Object response) {
        long start = System.currentTimeMillis();
        long stop = System.currentTimeMillis();
        Logger.debug(getDescription(), "处理响应耗时" + (stop - start));
        JSONArray results = new JSONArray();
        try {

            JSONObject resultJson = new JSONObject();
            resultJson.put("serviceNo",pluginRequest.getParams().optString("serviceNo"));
            resultJson.put("results",response);
            results.put(resultJson);

        } catch (JSONException e) {
            Logger.error(getDescription(), "回调插件消息时发生了JSON异常", e);
        }
        pluginBridge.respond(pluginRequest, 0, "请求成功", results);
    }

    protected void sendError(PluginBridge pluginBridge, PluginRequest pluginRequest, Throwable e) {
        // The app's error callback maps the throwable to an error number and text; a null mapping
        // falls back to -1 and 未知错误.
        Pair<Integer, String> pair = (Pair<Integer, String>) AppContext.getInstance().getErrorCallback().transform(e);
        int errorNo;
        String errInfo;
        if (pair != null) {
            errorNo = pair.first;
            errInfo = pair.second;
        } else {
            errInfo = "未知错误";
            errorNo = -1;
        }

        JSONArray results = new JSONArray();
        try {

            JSONObject resultJson = new JSONObject();
            resultJson.put("error_no", errorNo);
            resultJson.put("error_info", errInfo);

            JSONObject resultObjJson = new JSONObject();
            resultObjJson.put("serviceNo",pluginRequest.getParams().optString("serviceNo"));
            resultObjJson.put("results",resultJson);
            results.put(resultObjJson);

        } catch (JSONException e1) {

            Logger.error(getDescription(), "失败回调时发生了JSON异常", e1);
        }

        // The error details travel inside results as [{serviceNo, results:{error_no,
        // error_info}}], while the bridge code is -3.
        pluginBridge.respond(pluginRequest, -3, "请求失败", results);
    }

}
