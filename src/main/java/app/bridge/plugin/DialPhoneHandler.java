/*
 * Opens the system dialer prefilled with the number from the telNo parameter and answers with code
 * 0. A missing or empty number is answered with -2 instead.
 */
package app.bridge.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.ContextUtils;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import org.json.JSONObject;

/**
 * 拨打电话
 */
public class DialPhoneHandler implements Plugin {
    protected void dialNumber(String number) {
        // ACTION_DIAL only shows the dialer with the number filled in. The NEW_TASK flag lets the
        // activity start from a context that need not be an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, buildTelUri(number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
    }

    protected Uri buildTelUri(String number) {
        // Hyphens are dropped before the URI is built, so 010-1234-5678 becomes tel:01012345678;
        // other characters pass through unchanged.
        number = number.replace("-", "");
        return Uri.parse("tel:" + number);
    }


    @Override
    public void handle(PluginBridge bridge, PluginRequest request) {
        JSONObject params = request.getParams();
        String telNo = params.optString("telNo");
        if (TextUtils.isEmpty(telNo)) {
            bridge.respond(request, -2, "phoneNumber不能为空", null);
            return;
        }
        // 两种拨号类型目前处理相同
        int callType = params.optInt("callType", 0);
        if (1 == callType) {
            dialNumber(telNo);
        } else {
            dialNumber(telNo);
        }
        // Code 0 is sent right after the dialer is requested, without waiting for any call.
        bridge.respond(request, 0, null, null);

    }
}
