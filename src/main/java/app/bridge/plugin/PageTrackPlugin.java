/*
 * Reports a page visit from H5 to the app's event tracker.
 */
package app.bridge.plugin;

import android.text.TextUtils;

import app.core.AppContext;

import com.caldalor.framework.domain.common.EventTracker;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class PageTrackPlugin implements Plugin {

    @Override
    public void handle(PluginBridge pluginBridge, PluginRequest pluginRequest) {

        String visitPage = pluginRequest.getParams().optString("visitPage");

        EventTracker eventTracker = AppContext.getInstance().getEventTracker();
        // A missing tracker answers -5 before the page name is even checked.
        if (eventTracker == null) {
            pluginBridge.respond(pluginRequest, -5, "没有找到对应的埋点SDK", null);
            return;
        }

        // optString turns a JSON null into the text null, so that case is skipped like an empty
        // name; skipped visits still answer 0.
        if (!TextUtils.isEmpty(visitPage) && !visitPage.equals("null")) {
            eventTracker.trackPage(visitPage);
        }

        pluginBridge.respond(pluginRequest, 0, null, null);
    }
}
