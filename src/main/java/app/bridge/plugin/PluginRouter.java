package app.bridge.plugin;

import plugin.bridge.Plugin;
import plugin.bridge.PluginProvider;

/**
 * 插件分发器
 */
public class PluginRouter implements PluginProvider {

    @Override
    public Plugin getPlugin(int function) {

        Plugin plugin = null;
        switch (function) {
            case 101000:
                plugin = new PrimaryCachePutPlugin();
                break;
            case 101001:
                plugin = new PrimaryCacheGetPlugin();
                break;
            case 101002:
                plugin = new SecondaryCachePutPlugin();
                break;
            case 101003:
                plugin = new SecondaryCacheGetPlugin();
                break;
            case 101004:
                plugin = new AppInfoPlugin();
                break;
            case 101005:
                plugin = new AccountValuePlugin();
                break;

            case 101006:
                plugin = new MacAddressPlugin();
                break;

            case 101007:
                plugin = new SessionInfoPlugin();
                break;
            case 101008:
                plugin = new TimestampPlugin();
                break;

            case 101011:
                plugin = new Function101011Plugin();
                break;
            case 101012:
                plugin = new Function101012Plugin();
                break;
            case 101013:
                plugin = new Function101013Plugin();
                break;
            case 101014:
                plugin = new Function101014Plugin();
                break;

            case 100000:
                plugin = new RequestPlugin();
                break;

            case 103005:
                plugin = new NoOpPlugin();
                break;

            case 102000:
                plugin = new Function102000Plugin();
                break;

            case 102001:
                plugin = new Function102001Plugin();
                break;

            case 102002:
                plugin = new Function102002Plugin();
                break;

            case 105000:
                plugin = new PageTrackPlugin();
                break;
            case 105001:
                plugin = new TrackEventPlugin();
                break;
            case 103001:
                plugin = new CloseWebViewPlugin();
                break;
            case 102042:
                plugin = new OpenUrlPlugin();
                break;

            case 102005:
                plugin = new Function102005Plugin();
                break;

            case 104102:
                plugin = new ImageDownloadPlugin();
                break;

        }
        return plugin;
    }
}
