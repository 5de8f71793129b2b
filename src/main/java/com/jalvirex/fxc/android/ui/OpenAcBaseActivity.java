package com.jalvirex.fxc.android.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldalor.framework.web.webview.WebViewManager;
import com.jalvirex.fxc.android.widget.CommonAlertDialog;
import com.jalvirex.fxc.mobile.account.tools.MyLogger;

import java.util.HashMap;

import app.core.AppContext;
import plugin.bridge.PluginResponse;

import org.json.JSONObject;

/**
 * Base of the open-account capture screens. They are started by intent; {@link #transformer}
 * reads the page's extras (userId, imgType, action, isAlbum, fileUploadKey, url, longestTime,
 * shortestTime, videoTips, webViewId). Results go back to that page as plugin messages.
 */
public abstract class OpenAcBaseActivity extends AppCompatActivity {
    protected Transformer transformer;
    private String lockTips;
    private ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initViews();

    protected abstract void setListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        initData();
        initViews();
        setListeners();
    }

    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            transformer = new Transformer(extras);
        }
    }

    protected void setLockTips(String tips) {
        lockTips = tips;
    }

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(lockTips);
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Sends javascript:triggerMessage(funcNo, {errorNo 0, results [data]}) to the page that started this screen. */
    protected void callbackPluginMessage(int funcNo, JSONObject data) {
        WebView webView = WebViewManager.getInstance().findWebViewById(transformer.webViewId);
        if (webView == null) {
            MyLogger.e("OpenAcBaseActivity", "no web view " + transformer.webViewId + " for message " + funcNo);
            return;
        }
        AppContext.getInstance().getBridgeFactory().createBridge("").dispatchMessage(webView, new PluginResponse(funcNo, data));
    }

    /** The server ended the session (e.g. -999): tells the user, and the screen closes on confirm. */
    protected void showLogoutNoticeDialog(int errorNo, String message) {
        dismissProgress();
        MyLogger.e("OpenAcBaseActivity", "logout notice " + errorNo + ": " + message);
        CommonAlertDialog.setOnClickListener((dialog, which) -> {
            finish();
            return true;
        });
        CommonAlertDialog.showDialog(this, message, "确定", null);
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public static class Transformer {
        private final Bundle extras;
        private final int webViewId;

        Transformer(Bundle extras) {
            this.extras = extras;
            this.webViewId = extras.getInt("webViewId");
        }

        public String getUserId() {
            return extras.getString("userId");
        }

        public String getImgType() {
            return extras.getString("imgType");
        }

        public String getAction() {
            return extras.getString("action");
        }

        public String getIsAlbum() {
            return extras.getString("isAlbum", "false");
        }

        public String getFileUploadKey() {
            return extras.getString("fileUploadKey");
        }

        public String getUrl() {
            return extras.getString("url");
        }

        public String getLongestTime() {
            return extras.getString("longestTime", "20");
        }

        public String getShortestTime() {
            return extras.getString("shortestTime", "10");
        }

        public String getVideoTips() {
            return extras.getString("videoTips");
        }

        /** Fields every upload carries: the server url and the user. */
        public HashMap<String, String> createParameterMap() {
            HashMap<String, String> params = new HashMap<>();
            params.put("url", getUrl());
            params.put("user_id", getUserId());
            return params;
        }

        public HashMap<String, String> createParameterVideo() {
            return createParameterMap();
        }

        public HashMap<String, String> createParameterSingle() {
            return createParameterMap();
        }
    }
}
