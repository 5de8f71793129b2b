/*
 * Answers every call with code 0 and no data, so H5 calls routed here complete without native
 * work.
 */
package app.bridge.plugin;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class NoOpPlugin implements Plugin {
    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {
        // H5呼出JS没有什么逻辑，容许其正确呼出
        pluginBridge.respond(pluginRequest, 0, null, null);
    }
}
