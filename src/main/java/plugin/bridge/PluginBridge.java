package plugin.bridge;

import android.webkit.WebView;

public interface PluginBridge {
    /**
     * 设置插件提供者。
     * @param provider 插件提供者
     */
    void setPluginProvider(PluginProvider provider);

    /**
     * 将插件执行结果返回给前端。
     * @param request 执行结果所对应的请求
     * @param errorNo 错误码
     * @param errorInfo 错误信息
     * @param results 执行结果
     */
    void respond(PluginRequest request, int errorNo, String errorInfo, Object results);

    /**
     * 处理前端插件请求。
     * @param request 前端插件请求
     */
    void handleRequest(PluginRequest request);

    /**
     * 向前端派发插件消息。
     * @param webView 目标 WebView
     * @param response 回调响应
     */
    void dispatchMessage(WebView webView, PluginResponse response);

    /**
     * 执行回调。
     * @param webViewId 与回调相关联的 WebView 的 ID
     * @param flowNo 请求流水号
     * @param errorNo 错误码
     * @param errorInfo 错误信息
     * @param results 执行结果
     */
    void callbackById(int webViewId, String flowNo, int errorNo, String errorInfo, Object results);

    /**
     * 执行回调。
     * @param webView 与回调相关联的 WebView
     * @param flowNo 请求流水号
     * @param errorNo 错误码
     * @param errorInfo 错误信息
     * @param results 执行结果
     */
    void nativeCallback(WebView webView, String flowNo, int errorNo, String errorInfo, Object results);
}
