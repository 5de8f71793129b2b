package plugin.bridge;

/**
 * 用以创建 PluginBridge 的实例。
 */
public interface BridgeFactory {
    /**
     * 创建 PluginBridge 实例。
     * @param name PluginBridge 的名字。
     * @return PluginBridge 的实例。
     */
    PluginBridge createBridge(String name);
}
