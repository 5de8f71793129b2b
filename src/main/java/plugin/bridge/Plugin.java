package plugin.bridge;

/**
 * 插件
 */
public interface Plugin {

    /**
     * 插件处理函数
     */
    void handle(PluginBridge bridge, PluginRequest request);
}
