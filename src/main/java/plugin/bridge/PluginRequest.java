/*
 * Holds one page request: the plugin id, the flow number echoed back in the answer, the full
 * parsed JSON message as params, and the id of the WebView that sent it.
 */
package plugin.bridge;

import org.json.JSONObject;

public class PluginRequest {
    private int funcNo;
    private String flowNo;
    private JSONObject params;
    private int webViewId;

    public PluginRequest(int funcNo, String flowNo, JSONObject params, int webViewId) {
        this.funcNo = funcNo;
        this.flowNo = flowNo;
        this.params = params;
        this.webViewId = webViewId;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public JSONObject getParams() {
        return params;
    }

    public int getFuncNo() {
        return funcNo;
    }

    public int getWebViewId() {
        return webViewId;
    }
}
