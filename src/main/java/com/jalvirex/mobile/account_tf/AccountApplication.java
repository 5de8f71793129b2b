package com.jalvirex.mobile.account_tf;

import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.ScreenUtils;
import com.caldalor.framework.light.AppInitializer;
import com.caldalor.framework.web.container.AbstractWebFragment;
import com.caldalor.framework.web.container.H5OpenParams;
import com.jalvirex.fxc.android.ui.TfOpenAccountFragment;

import java.util.HashMap;
import java.util.Map;

import app.bridge.plugin.PluginRouter;
import app.core.AppContext;
import app.lib.core.share.api.ShareManager;
import app.log.Logger;
import plugin.bridge.PluginProvider;
import plugin.config.PluginConfig;

/**
 * The app's start: runs the framework's AppInitializer with the account-opening container, the plugin
 * router and the server addresses from res/values/settings.xml.
 */
public class AccountApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtils.init(this);
        ScreenUtils.refreshScreenInfo();
        new AccountInitializer(this).init(this).subscribe(
                () -> Logger.info("AccountApplication", "AppInitializer.init completed"),
                e -> Logger.error("AccountApplication", "AppInitializer.init failed", e));
    }

    static class AccountInitializer extends AppInitializer {
        private final Application app;

        AccountInitializer(Application app) {
            this.app = app;
        }

        /** Builds the account-opening page; without open params it opens the start page of the "open" module. */
        @Override
        protected PluginConfig.ContainerFactory createContainerFactory() {
            return (url, bundle, params) -> {
                if (params == null || params.url == null) {
                    params = new H5OpenParams.Builder().setModuleName("open").setUrl(app.getString(R.string.start_page_url)).build();
                }
                Bundle args = bundle != null ? bundle : new Bundle();
                args.putParcelable("extra_open_h5_input_params", params);
                AbstractWebFragment fragment = new TfOpenAccountFragment();
                fragment.setArguments(args);
                return fragment;
            };
        }

        /** The share SDK (a stand-in in stubs/) behind the page's share button. */
        @Override
        protected void onInitFinished() {
            AppContext.getInstance().setShareManager(new ShareManager());
        }

        @Override
        protected PluginProvider createPluginProvider() {
            return new PluginRouter();
        }

        /** Each item of server_addresses is "SERVICE=host:port". */
        @Override
        protected Map<String, Pair<String, Integer>> getServerAddresses() {
            Map<String, Pair<String, Integer>> addresses = new HashMap<>();
            for (String item : app.getResources().getStringArray(R.array.server_addresses)) {
                String[] kv = item.split("=", 2);
                addresses.put(kv[0], parseServerAddress(kv[1]));
            }
            return addresses;
        }
    }
}
