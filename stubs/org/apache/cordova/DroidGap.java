// Stand-in for Apache Cordova 2.x (org.apache.cordova.DroidGap), which the app can't have: an activity
// holding a CordovaWebView in a LinearLayout, loading the start page of res/xml/config.xml.
package org.apache.cordova;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import org.apache.cordova.api.CordovaInterface;

public class DroidGap extends Activity implements CordovaInterface {
    protected LinearLayout root;
    protected CordovaWebView appView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        appView = new CordovaWebView(this);
        root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        loadUrl(appView.pluginManager.getStartUrl());
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        appView.pluginManager.onDestroy();
        super.onDestroy();
    }
}
