/*
 * Maps the numeric function code of an H5 call to the plugin that handles it. Each lookup builds a
 * new plugin instance, so per-call state such as AbstractRequestPlugin's timeout field is not
 * shared between lookups; an unknown code returns null.
 */
package app.bridge.plugin;

import android.content.Context;

import app.data.store.KeyValueStore;
import app.data.store.StoreFactory;
import plugin.bridge.Plugin;
import plugin.bridge.PluginProvider;

import com.jalvirex.fxc.android.plugins.Plugin107006;
import com.jalvirex.fxc.android.plugins.Plugin107009;
import com.jalvirex.fxc.android.plugins.Plugin107010;
import com.jalvirex.fxc.android.plugins.Plugin107011;
import com.jalvirex.fxc.android.plugins.Plugin107012;
import com.jalvirex.fxc.android.plugins.Plugin107013;

/**
 * 插件分发器
 */
public class PluginRouter implements PluginProvider {

    @Override
    public Plugin getPlugin(int function) {

        Plugin plugin = null;
        switch (function) {
            // Codes 101000 to 101003 pair each put with a get on the same store kind: 101000 and
            // 101001 use createMemoryStore, and 101002 and 101003 use createDatabaseStore.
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

            // Batch reads are anonymous subclasses of AbstractBatchCacheGetPlugin: 101011 reads
            // the memory store like 101001, and 101012 reads the database store like 101003.
            case 101011:
                plugin = new AbstractBatchCacheGetPlugin() {
                    @Override
                    protected KeyValueStore getCache(Context context) {
                        return StoreFactory.createMemoryStore();
                    }
                };
                break;
            case 101012:
                plugin = new AbstractBatchCacheGetPlugin() {
                    @Override
                    protected KeyValueStore getCache(Context context) {
                        return StoreFactory.createDatabaseStore();
                    }
                };
                break;
            case 101013:
                plugin = new DeviceInfoHandler();
                break;

            // 100000 is the only code routed to RequestPlugin, the network request bridge.
            case 100000:
                plugin = new RequestPlugin();
                break;

            // 103005 calls complete with code 0 and no data through NoOpPlugin.
            case 103005:
                plugin = new NoOpPlugin();
                break;

            case 102000:
                plugin = new ImagePickHandler();
                break;

            case 102001:
                plugin = new PdfViewHandler();
                break;

            case 102002:
                plugin = new DialPhoneHandler();
                break;

            // 105000 and 105001 both need the app's EventTracker and answer -5 when it is absent.
            case 105000:
                plugin = new PageTrackPlugin();
                break;
            case 105001:
                plugin = new TrackEventPlugin();
                break;
            // 103001 finishes the Activity that hosts the calling WebView.
            case 103001:
                plugin = new CloseWebViewPlugin();
                break;
            // 102042 opens a URL through ACTION_VIEW, and 104102 below returns a downloaded image
            // as base64.
            case 102042:
                plugin = new OpenUrlPlugin();
                break;

            case 102005:
                plugin = new StatusBarPlugin();
                break;

            case 104102:
                plugin = new ImageDownloadPlugin();
                break;

            case 107006:
                plugin = new Plugin107006();
                break;
            case 107009:
                plugin = new Plugin107009();
                break;
            case 107010:
                plugin = new Plugin107010();
                break;
            case 107011:
                plugin = new Plugin107011();
                break;
            case 107012:
                plugin = new Plugin107012();
                break;
            case 107013:
                plugin = new Plugin107013();
                break;

        }
        // Stays null for any code without a case, including codes such as 101009 and 101010 that
        // fall between mapped ones.
        return plugin;
    }
}
