package skin.plugin;

/**
 * Description 插件化换肤配置, stored as JSON under the preference skin_plugin_pref. Type 0 uses the
 * app's own resources with the suffix; any other type loads the skin package at pluginPath.
 */
public class SkinConfig {
    int type;
    private String pluginPath;
    private String packageName;
    private String suffix;

    public String getPluginPath() {
        return pluginPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSuffix() {
        return suffix;
    }
}
