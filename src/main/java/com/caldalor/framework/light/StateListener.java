/*
 * Adds nothing of its own, so PluginDefaults must declare no abstract methods.
 */
package com.caldalor.framework.light;

import plugin.config.PluginDefaults;

public class StateListener implements PluginDefaults {
}
