/*
 * Accepts its request and does nothing; no reply is sent through the bridge.
 */
package com.jalvirex.fxc.android.plugins;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

public class Plugin107012 implements Plugin {
    @Override
    public void handle(PluginBridge iPluginManager, PluginRequest iPluginMessage) {
    }
}
