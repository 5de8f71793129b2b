package com.caldalor.anychat;

import com.android.jalvirex.framework.utils.ContextUtils;

/**
 * Address of the video server, read from res/values/settings_anychat.xml.
 */
public class VideoConstants {

    public static String serverIp = ContextUtils.getContext().getString(R.string.anychat_server_ip);

    public static int serverPort = ContextUtils.getContext().getResources().getInteger(R.integer.anychat_server_port);
}
