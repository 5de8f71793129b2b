/*
 * Sets up the app's shared services once and returns the work as a lazy Completable. Each
 * subscription calls doInit, and its body runs only for the caller that first flips the
 * initialized flag. That body fills the AppContext and PluginConfig singletons, builds one shared
 * PluginBridge, installs plugin hooks, records screen metrics and configures SocketManager.
 * Subclasses supply the container factory, plugin provider and server addresses, and may override
 * the debug flag, result transformer, dialog factory and onInitFinished.
 */
package com.caldalor.framework.light;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.android.jalvirex.framework.utils.ActivityTracker;
import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.AssetDexLoader;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.LogUtils;
import com.caldalor.framework.base.activity.ActivityResultHandler;
import com.caldalor.framework.base.activity.BaseActivity;
import com.caldalor.framework.base.permission.PermissionManager;
import com.caldalor.networking.mgr.SocketIoBase;
import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.ConnectInfo;

import inject.factory.Factory;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import app.data.store.StoreFactory;
import app.core.AppContext;
import app.device.info.DeviceInfo;
import app.device.info.NetworkStatus;
import app.ui.dialog.DialogController;
import app.media.image.ImageFileHelper;
import plugin.bridge.BridgeFactory;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginBridgeImpl;
import plugin.bridge.PluginProvider;
import plugin.config.PairStringTransformer;
import plugin.config.PluginConfig;
import app.statusbar.StatusBarUtils;
import skin.plugin.SkinManager;
import app.log.LogConfig;

import java.io.File;
import java.security.Provider;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs app-wide setup once per instance. Subclasses must override createContainerFactory,
 * createPluginProvider and getServerAddresses, because the base versions throw NullPointerException.
 */
public class AppInitializer {

    /**
     * compareAndSet lets a single doInit call run the setup body even when subscriptions race on
     * different threads. The flag is set before the first step, so after a failed run later
     * subscriptions just complete without running any step.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public AppInitializer() {
    }

    private void doInit(final Application application, CompletableEmitter emitter) {
        if (initialized.compareAndSet(false, true)) {
            LogConfig.logDirectory = application.getCacheDir().getPath();
            ContextUtils.init(application);
            LogUtils.enabled = false;
            // Initialize plugin.
            PluginConfig.getInstance().setContainerFactory(createContainerFactory());

            // Initialize activity tracker.
            application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());

            AppContext.getInstance().setImageSaver(new ImageFileHelper());
            AppContext.getInstance().setNetworkManager(new NetworkStatus());
            AppContext.getInstance().setDialogFactory(createDialogFactory());
            AppContext.getInstance().setPermissionRequester(new PermissionManager());
            // DeviceInfo reads the scoped store and permission requester back from AppContext, so
            // setPermissionRequester above must run before these two calls.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setStateListener(AppContext.getInstance().getScopedStore());
            deviceInfo.setPermissionListener(AppContext.getInstance().getPermissionRequester());
            AppContext.getInstance().setDeviceIds(deviceInfo);
            AppContext.getInstance().setSuccessCallback(new app.deviceinfo.DeviceInfo());
            AppContext.getInstance().setPathResolver(new PhonePermissionRequester());
            AppContext.getInstance().setActivityResultHandler(new ActivityResultHandler() {
                @Override
                public boolean handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                    return false;
                }
            });
            // Only one PluginBridge is built, and the factory below ignores its url argument and
            // returns this same instance to every caller, including ExternalSessionProvider.
            final PluginBridge bridge = new PluginBridgeImpl();
            bridge.setPluginProvider(createPluginProvider());
            AppContext.getInstance().setBridgeFactory(new BridgeFactory() {
                @Override
                public PluginBridge createBridge(String url) {
                    return bridge;
                }
            });

            // Must follow setViewHelper. ExternalSessionProvider, created here, calls
            // getBridgeFactory().createBridge in its field initializer.
            initHooks();

            logScreenInfo(application);
            initNetwork(application);
            SkinManager.getInstance().init(application);
            StatusBarUtils.initStatusBarHeight();
            onInitFinished();
        }
        // This sits outside the if, so any subscription after the first setup completes at once
        // without repeating a step.
        emitter.onComplete();
    }

    private void logScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float density = metrics.density;
        int densityDpi = metrics.densityDpi;

        // Only the width is stored, as a decimal string: a screen 1080 pixels wide stores "1080"
        // under "screen_info", while height and densities are only logged.
        StoreFactory.createDatabaseStore().save("screen_info", String.valueOf(width), true);

        if (AppUtils.isDebuggable()) {
            // %3$f prints six decimal places, so a density of 2.75 appears as 2.750000, and this
            // runs only in debuggable builds.
            LogUtils.debugTagged("App调试工具", String.format(Locale.CHINA, "屏幕信息 : {width : %1$d, height : %2$d, density : %3$f, densityDpi : %4$d}", width, height, density, densityDpi));
        }
    }

    /**
     * Creates a dialog controller for the top activity.
     */
    private static DialogController createDialogController() {
        // Looks up the top activity on every call rather than once at setup, so each dialog binds
        // to whichever activity is on top when it is created.
        return new SelectionDialogWrapper(ActivityTracker.getInstance().getTopActivity());
    }

    /**
     * Initialize network.
     *
     * @param context Context.
     */
    private void initNetwork(Context context) {
        File cacheDirectory = new File(context.getCacheDir(), "network_cache");
        // The size argument works out to 30 * 1024 * 1024 = 31,457,280.
        SocketManager.getInstance().initCache(cacheDirectory, 30 * 1024 * 1024);

        Map<String, Pair<String, Integer>> addresses = getServerAddresses();
        // A null or empty map throws here, and Completable.create hands that exception to the
        // subscriber's onError, so SkinManager, the status bar height and onInitFinished are never
        // reached.
        if (addresses == null || addresses.isEmpty()) {
            throw new RuntimeException("Url is empty.Please call init first.");
        }
        Map<String, ConnectInfo> sockets = new HashMap<>();
        for (Map.Entry<String, Pair<String, Integer>> entry : addresses.entrySet()) {
            Pair<String, Integer> address = entry.getValue();
            // Each route keeps its map key, so an entry ("host", 9000) becomes a ConnectInfo with
            // "host:9000" plus the separate host and port.
            String u = address.first + ":" + address.second;
            sockets.put(entry.getKey(), new ConnectInfo(u, address.first, address.second));
        }
        SocketRouter router = new SocketRouter(sockets);
        SocketManager.getInstance().setRouterStore(router);

        SocketManager.getInstance().setSessionKeys(CertificateProvider.getInstance());
        AssetDexLoader loader = new AssetDexLoader(ContextUtils.getContext());
        // Loads the BouncyCastle provider class from a jar bundled in the app assets, and the cast
        // throws ClassCastException if the loaded object is not a java.security.Provider.
        Provider provider = (Provider) loader.loadInstance("bcprov-jdk15-133-dx.jar", "org.bouncycastle.jce.provider.BouncyCastleProvider");
        SocketManager.getInstance().setProvider(provider);
        SocketManager.getInstance().setLogger(new LogAdapter(false));
        SocketManager.getInstance().setPayloadCodec(new JsonResponseParser());

        AppContext.getInstance().setApiClient(IpPortGateway.getInstance());
        AppContext.getInstance().setErrorCallback(new ErrorConverter());
    }

    private void initHooks() {
        // Plugin hooks are enabled only when isDebugMode returns true, which the base
        // implementation never does.
        PluginConfig.getInstance().setEnabled(isDebugMode());
        PluginConfig.getInstance().setResultTransformer(getResultTransformer());
        PluginConfig.getInstance().setLegacyOptions(new StateListener());
        PluginConfig.getInstance().setExtraInterfaces(new ExternalSessionProvider());
    }

    protected PluginConfig.ContainerFactory createContainerFactory() {
        throw null;
    }

    protected PairStringTransformer getResultTransformer() {
        return PairStringTransformer.SECOND_MAPPER;
    }

    protected PluginProvider createPluginProvider() {
        throw null;
    }

    /**
     * Keys become route names in SocketRouter and each value a host and port, and a null or empty
     * map makes initNetwork throw.
     */
    protected Map<String, Pair<String, Integer>> getServerAddresses() {
        throw null;
    }

    protected Factory<DialogController> createDialogFactory() {
        return () -> createDialogController();
    }

    public Completable init(Application application) {
        // Set eagerly, before subscription, because CertificateProvider and AssetDexLoader read
        // ContextUtils.getContext().
        ContextUtils.init(application);
        // Nothing runs until the Completable is subscribed, and each subscription calls doInit
        // again, with the initialized flag keeping the setup body to one run.
        return Completable.create((emitter) -> {
            doInit(application, emitter);
        });
    }

    protected void onInitFinished() {
    }

    protected boolean isDebugMode() {
        return false;
    }

    /**
     * Returns null for null, empty or colon-free input, and "host:9000" gives ("host", 9000), with
     * 0 passed as the fallback port.
     */
    protected Pair<String, Integer> parseServerAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (address.contains(":")) {
            // Only the first two pieces are read, so "a:1:2" yields ("a", 1). "host:" splits into
            // one element because split drops trailing empty strings, so split[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] split = address.split(":");
            String host = split[0];
            int port = SocketIoBase.parseIntOrDefault(split[1], 0);
            return new Pair<>(host, port);
        } else {
            return null;
        }
    }
}
