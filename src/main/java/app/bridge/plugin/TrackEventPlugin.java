/*
 * Forwards a custom event from H5 to the app's event tracker after checking that objectId and
 * actionId are present and that a tracker exists; each failed check returns at once with -2 or -5.
 */
package app.bridge.plugin;

import android.text.TextUtils;

import app.core.AppContext;

import com.android.jalvirex.framework.utils.JsonUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.caldalor.framework.domain.common.EventTracker;

import java.util.HashMap;

import org.json.JSONObject;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class TrackEventPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        JSONObject params = pluginRequest.getParams();

        String objectId = params.optString("objectId");
        int eventType = params.optInt("eventType", 2);
        String actionId = params.optString("actionId");
        String attributes = params.optString("attributes");

        if (TextUtils.isEmpty(objectId)) {
            pluginBridge.respond(pluginRequest, -2, "objectId不能为空", null);
            return;
        }
        if (TextUtils.isEmpty(actionId)) {
            pluginBridge.respond(pluginRequest, -2, "actionId不能为空", null);
            return;
        }
        EventTracker eventTracker = AppContext.getInstance().getEventTracker();
        if (eventTracker == null) {
            pluginBridge.respond(pluginRequest, -5, "没有找到对应的埋点SDK", null);
            return;
        }

        // Empty attributes send a null map; otherwise attributes must be a JSON object of strings.
        if (TextUtils.isEmpty(attributes)) {
            eventTracker.trackEvent(objectId, null);
        } else {
            try {
                // This JsonUtils is the imported framework class, which shadows the same-package
                // JsonUtils; it parses with Gson into a HashMap.
                eventTracker.trackEvent(objectId, (HashMap) JsonUtils.fromJson(attributes, new TypeToken<HashMap<String, String>>() {
                }.getType()));

            } catch (JsonSyntaxException e) {
                // Malformed attributes answer -2 and skip the success reply, so the event is not
                // tracked.
                pluginBridge.respond(pluginRequest, -2, "params JSON反序列化失败", null);
                return;
            }
        }

        pluginBridge.respond(pluginRequest, 0, null, null);
    }
}
