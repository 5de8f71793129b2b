package plugin.bridge;

/**
 * 用以提供插件实例
 */
public interface PluginProvider {

    /**
     * 通过插件 ID 提供对应插件的实例
     * @param pluginId 插件 ID
     * @return 插件实例
     */
    Plugin getPlugin(int pluginId);
}
