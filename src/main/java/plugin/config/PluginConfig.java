/*
 * Holds process-wide plugin settings in a single lazily created instance. The settings cover the
 * web root path, the container factory, the transformer for plugin results, the JavaScript
 * interfaces injected into each WebView, the WebView settings and a white list. The getters for
 * the result transformer, the white list and the WebView settings share the object's lock with
 * setResultTransformer. The other fields are read and written without that lock.
 */
package plugin.config;

import android.os.Bundle;
import android.util.Pair;

import com.android.jalvirex.framework.utils.PathUtils;
import com.caldalor.framework.web.container.AbstractWebFragment;
import com.caldalor.framework.web.container.H5OpenParams;
import com.caldalor.framework.web.webview.TrackedWebView;
import com.caldalor.framework.web.webview.intercept.BuilderOperator;

import app.core.AppContext;
import app.rx.activity.Transformer;

import plugin.bridge.JsBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件的全局配置。
 */
public final class PluginConfig {
    private int mode;

    private boolean enabled = true;

    /**
     * This defaults to the app's internal files path, and getWebRoot joins webDir under it.
     */
    private String rootPath = PathUtils.getInternalFilesPath();

    private String webDir = "www";

    private ContainerFactory containerFactory;

    /**
     * By default a plugin result Pair is reduced to its second string.
     */
    private PairStringTransformer resultTransformer = PairStringTransformer.SECOND_MAPPER;

    /**
     * Each WebView gets a fresh JsBridge under the JavaScript name external. That JsBridge is
     * wired to a bridge that the app's bridge factory creates with an empty name.
     */
    private Transformer<TrackedWebView, List<Pair<String, Object>>> extraInterfaces = new Transformer<TrackedWebView, List<Pair<String, Object>>>() {
        @Override
        public List<Pair<String, Object>> transform(TrackedWebView webView) {
            List<Pair<String, Object>> jsInterfaces = new ArrayList<Pair<String, Object>>(1);
            jsInterfaces.add(new Pair<String, Object>("external", new JsBridge(webView, AppContext.getInstance().getBridgeFactory().createBridge(""))));
            return jsInterfaces;
        }
    };

    private BuilderOperator webViewSettings = BuilderOperator.IDENTITY;

    private List<String> whiteList = new ArrayList<>(2);

    private PluginConfig() {
        PluginDefaults defaults = PluginDefaults.INSTANCE;
        mode = 0;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the config is built once
     * and class initialization keeps it to one instance across threads.
     */
    private static class InstanceHolder {
        private static final PluginConfig INSTANCE = new PluginConfig();
    }

    public static PluginConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int getMode() {
        return mode;
    }

    public ContainerFactory getContainerFactory() {
        return containerFactory;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getWebDir() {
        return webDir;
    }

    public String getWebRoot() {
        return PathUtils.joinPaths(false, rootPath, webDir);
    }

    /**
     * 返回为 WebView 生成待注入 JS 接口列表的转换器。
     * <p>
     * 默认实现注入名为 "external" 的 {@link JsBridge}。
     *
     * @return 转换器
     */
    public Transformer<TrackedWebView, List<Pair<String, Object>>> getExtraInterfaces() {
        return extraInterfaces;
    }

    /**
     * 在全局级别上获取插件结果的转换器。
     *
     * @return 结果转换器
     */
    public synchronized PairStringTransformer getResultTransformer() {
        return resultTransformer;
    }

    public synchronized List<String> getWhiteList() {
        // Callers get a copy, so changes they make to the returned list do not reach this config.
        return new ArrayList<>(whiteList);
    }

    /**
     * 返回 WebView 的设置操作，默认为 {@link BuilderOperator#IDENTITY}。
     *
     * @return WebView 设置操作
     */
    public synchronized BuilderOperator getWebViewSettings() {
        return webViewSettings;
    }

    /**
     * 返回插件是否启用。
     *
     * @return 插件是否启用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 配置容器工厂。
     *
     * @param containerFactory 容器工厂
     */
    public void setContainerFactory(ContainerFactory containerFactory) {
        // There is no default, so getContainerFactory returns null until this is called.
        this.containerFactory = containerFactory;
    }

    /**
     * 配置插件使用的 js 额外的接口。
     *
     * @param extraInterfaces
     */
    public void setExtraInterfaces(Transformer<TrackedWebView, List<Pair<String, Object>>> extraInterfaces) {
        // This replaces the default injection of the external JsBridge.
        this.extraInterfaces = extraInterfaces;
    }

    /**
     * 在全局级别上配置插件结果的转换器。
     *
     * @param resultTransformer 结果转换器
     */
    public synchronized void setResultTransformer(PairStringTransformer resultTransformer) {
        this.resultTransformer = resultTransformer;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @deprecated 该设置不再生效。
     */
    @Deprecated
    public synchronized void setLegacyOptions(PluginDefaults legacyOptions) {
    }

    public interface ContainerFactory {
        AbstractWebFragment createContainer(String url, Bundle bundle, H5OpenParams params);
    }
}
