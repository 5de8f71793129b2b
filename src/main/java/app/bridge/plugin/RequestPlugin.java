/*
 * Sends an H5 request through the app's API client, filling the station fields first, and reports
 * the asynchronous result through the base class's sendResponse or sendError.
 */
package app.bridge.plugin;

import android.text.TextUtils;

import app.core.AppContext;
import app.rx.activity.Transformer;

import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class RequestPlugin extends AbstractRequestPlugin {

    @Override
    protected void prepareRequest(String url, Map<String, String> headerMap, Map<String, String> paramMap) {

        Transformer<Void, String> transformer = AppContext.getInstance().getSuccessCallback();
        // When the success callback is set and returns non-empty text, that text is written under
        // both i_op_station and op_station, overwriting values sent by H5.
        if (transformer != null) {
            String station = transformer.transform(null);
            if (!TextUtils.isEmpty(station)) {
                paramMap.put("i_op_station", station);
                paramMap.put("op_station", station);
            }
        }
    }

    protected String getFuncNo(Map<String, String> paramMap) {

        String funcNo = paramMap.get("funcNo");
        // Prefers funcNo and falls back to the lower-case funcno key when the first is missing or
        // empty.
        return TextUtils.isEmpty(funcNo) ? paramMap.get("funcno") : funcNo;
    }

    protected void doRequest(PluginBridge pluginBridge, PluginRequest pluginRequest, String url, Map<String, String> headerMap, String funcNo, Map<String, String> paramMap) {
        // timeout holds the milliseconds set by handle; a request that exceeds it ends in
        // sendError, and both callbacks run on an io thread.
        AppContext.getInstance().getApiClient().request(url, headerMap, paramMap).timeout(timeout, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe((response) -> {
            sendResponse(pluginBridge, pluginRequest, response);
        }, (throwable) -> {
            sendError(pluginBridge, pluginRequest, throwable);
        });
    }

    @Override
    protected String getDescription() {
        return "发送星河统一socket网络请求插件";
    }
}
