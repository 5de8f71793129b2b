/*
 * Holds an unsolicited message for the page: the plugin id passed to triggerMessage and the JSON
 * data it receives.
 */
package plugin.bridge;

import org.json.JSONObject;

public class PluginResponse {

    private int plugId;
    private JSONObject data;

    public PluginResponse(int plugId, JSONObject data) {
        this.plugId = plugId;
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public int getPlugId() {
        return plugId;
    }
}
