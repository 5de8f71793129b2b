/*
 * Hosts a web page inside a fragment and reports its loading state. onCreate prepares the
 * disposables, the progress subject and the plugin bridge. onCreateView then inflates the layout,
 * builds a pooled web view with a composed client chain, and loads the URL, POST body or HTML
 * named by the H5OpenParams argument. Each page start resets progress, shows the overlay and arms
 * a 30-second timeout; chrome progress animates the bar, and reaching 100 hides it shortly after;
 * page finish cancels the timeout and enables sharing. Load errors, SSL errors and the timeout all
 * blank the page and show a retry view, and the action bar is rebuilt from the shared flags after
 * each change.
 */
package com.caldalor.framework.web.container;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragment.BaseFragment;
import app.view.defaultview.DefaultViewFactory;
import app.view.defaultview.LargeDefaultView;
import app.core.AppContext;
import app.permission.PermissionParams;
import app.statusbar.StatusBarUtils;
import app.ui.click.DebouncedClickListener;
import app.ui.dialog.DialogItem;
import app.resource.IdRes;
import app.module.core.web.LayoutRes;
import app.resource.StringRes;
import plugin.config.PluginConfig;
import plugin.bridge.BridgeFactory;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginResponse;
import common.view.widget.SpaceView;

import com.android.jalvirex.framework.utils.ActivityTracker;
import com.android.jalvirex.framework.utils.AppUtils;
import com.android.jalvirex.framework.utils.StringUtils;
import com.android.jalvirex.framework.utils.ViewFadeUtils;
import com.caldalor.framework.base.activity.BaseActivity;
import com.caldalor.framework.base.widget.commonactionbar.CommonActionBar;
import com.caldalor.framework.web.webview.TrackedWebView;
import com.caldalor.framework.web.webview.WebViewManager;
import com.caldalor.framework.web.webview.intercept.BlockingRequestInterceptor;
import com.caldalor.framework.web.webview.intercept.DefaultUrlOverrideHandler;
import com.caldalor.framework.web.webview.intercept.InterceptWebViewClient.InterceptorBuilder;
import com.caldalor.framework.web.webview.intercept.Md5RequestInterceptor;
import com.caldalor.framework.web.webview.intercept.ReceivedErrorListener;
import com.caldalor.framework.web.webview.intercept.SslErrorInterceptor;
import com.caldalor.framework.web.webview.intercept.WeixinUrlHandler;
import com.caldalor.gcs.gcsfoudation.widget.SelectionDialog;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class AbstractWebFragment extends BaseFragment {
    /**
     * Action key, the only one activityCanHandleAction accepts and activityInterestedIn examines.
     */
    public static final String ACTION_SHOW_USER_FEEDBACK_WHEN_SCREENSHOT_DETECTED =
            "SHOW_USER_FEEDBACK_WHEN_SCREENSHOT_DETECTED";
    /**
     * Page load timeout in milliseconds (30000 ms = 30 s), armed by startTimeout on every page
     * start.
     */
    public static final long TIMEOUT = 30000L;
    /**
     * Used both as the length of each progress animation and as the delay before the bar is hidden
     * at 100, so the last animation can finish first.
     */
    public static final long SMOOTH_PREGRESS_DURATION = 200L; // 平滑进度条更新的时长
    private static final String TAG = "抽象网页碎片";
    /**
     * Sent to the host activity's listener when a finished page matches the cashier result URL
     * check in PageFinishedListener.
     */
    public static final Uri FRAGMENT_INTERACTION_URI_ON_M_CASHIER_RESULT =
            Uri.parse("m_cashier_result");

    protected ConstraintLayout mRootView;
    FrameLayout mWebViewContainer;
    View mOverlay;
    View mFakeStatusBar;
    CommonActionBar mActionBar;
    ProgressBar mProgressBar;
    /**
     * Set from the fragment arguments or by redirect; both substitute a default-built instance for
     * null, so later code reads its fields without null checks.
     */
    protected H5OpenParams mOpenH5InputParams;
    /**
     * Obtained in onCreate from getPluginManager and may be null when no bridge factory exists;
     * most senders check for null before dispatching.
     */
    protected PluginBridge pluginManager;
    private TrackedWebView mWebView;
    private LargeDefaultView mDefaultView;
    private ActionBarAdapter mActionBarAdapter;
    /**
     * A BehaviorSubject created in onCreate, so new subscribers immediately receive the latest
     * progress value; getWebViewProgressObservable throws until it exists.
     */
    private Subject<Integer> mWebViewProgressSubject;
    /**
     * Kept outside mCompositeDisposable so each page start can replace the previous timer and each
     * page finish can cancel it.
     */
    private Disposable mTimeoutDisposable;
    private CompositeDisposable mCompositeDisposable;
    /**
     * Becomes true when a page other than the blank placeholder finishes, and false on an error,
     * an SSL error or a timeout; the share button and the share click both require it.
     */
    private boolean mReadyForShare;
    private boolean mShowBackButton = true;
    /**
     * Highest progress accepted for the current load, reset to 0 only by page starts when
     * canGoBack is false. For example, if the previous load reached 100 and is not reset, every
     * later value from 1 to 99 fails the newProgress > mProgress test and is ignored.
     */
    private int mProgress = 0;
    private OnFragmentInteractionListener mOnFragmentInteractionListener;

    /**
     * 构建WebViewClient
     */
    private WebViewClient composeWebViewClient() {
        // Collects URL handlers, page listeners, request interceptors and error listeners; the
        // finished client is produced by build at the end of this method.
        InterceptorBuilder interceptorBuilder = new InterceptorBuilder();

        // 加载网页方案
        DefaultUrlOverrideHandler defaultHandler = new DefaultUrlOverrideHandler();
        interceptorBuilder.addUrlOverrideHandler(defaultHandler);
        WeixinUrlHandler weixinUrlHandler = new WeixinUrlHandler();
        interceptorBuilder.addUrlOverrideHandler(weixinUrlHandler);

        // 页面开始加载后开始超时监听器
        PageStartedListener pageStartedListener = new PageStartedListener();
        interceptorBuilder.addPageStartedListener(pageStartedListener);

        // 页面加载完成监听器
        PageFinishedListener pageFinishedListener = new PageFinishedListener();
        interceptorBuilder.addPageFinishedListener(pageFinishedListener);

        // The MD5 interceptor is added only when the plugin config is enabled; it checks HTML,
        // script and stylesheet responses and runs the exit dialog task when a check fails.
        if (PluginConfig.getInstance().isEnabled()) {
            // MD5拦截器
            Md5RequestInterceptor requestInterceptor = new Md5RequestInterceptor(
                    Arrays.asList(".html", ".htm", ".js", ".css"), // 需要校验的资源类型
                    new ShowExitDialogTask());
            interceptorBuilder.addRequestInterceptor(requestInterceptor);
        }

        // 黑名单拦截
        BlockingRequestInterceptor blockingRequestInterceptor = new BlockingRequestInterceptor(
                new ShowExitDialogTask());
        interceptorBuilder.addRequestInterceptor(blockingRequestInterceptor);

        // 错误监听器
        ReceivedErrorListener errorListener = new WebErrorListener();
        interceptorBuilder.addReceivedErrorListener(errorListener);

        // SSL错误监听器
        SslErrorInterceptor sslErrorListener = new SslErrorListener();
        interceptorBuilder.addSslErrorInterceptor(sslErrorListener);

        // The plugin configuration's web view settings receive the builder before build produces
        // the client.
        return PluginConfig.getInstance().getWebViewSettings()
                .apply(interceptorBuilder)
                .build();
    }

    private void configViews() {
        // Sizes the placeholder view to the status bar height.
        StatusBarUtils.setViewHeightToStatusBar(mFakeStatusBar, true);

        ConstraintSet constraintSet = new ConstraintSet();
        // Copying the current constraints first means only the web container's top anchor changes
        // when the set is applied back.
        constraintSet.clone(mRootView);

        // With the action bar shown the web content starts below it. Otherwise it starts at
        // the parent's top, under the action bar and fake status bar.
        if (mOpenH5InputParams.showActionBar) {
            constraintSet.connect(IdRes.web_view_container, ConstraintSet.TOP, IdRes.action_bar, ConstraintSet.BOTTOM);
        } else {
            constraintSet.connect(IdRes.web_view_container, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }

        constraintSet.applyTo(mRootView);

        // Zoom follows the open params; the on-screen zoom buttons stay hidden even when zoom is
        // enabled.
        mWebView.getSettings().setSupportZoom(mOpenH5InputParams.zoomEnabled);
        mWebView.getSettings().setBuiltInZoomControls(mOpenH5InputParams.zoomEnabled);
        mWebView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Used by the title view in the action bar adapter and as the last fallback in buildTitle;
     * returning null there means that fallback emits nothing.
     */
    private String getActionBarTitle() {
        // A title is shown only with the action bar. Otherwise createView receives an empty title
        // through nullToEmpty.
        return mOpenH5InputParams.showActionBar ? mOpenH5InputParams.actionBarTitle : null;
    }

    /**
     * Waits SMOOTH_PREGRESS_DURATION (200 ms) so the animation to 100 can finish before the bar is
     * reset. The timer disposable goes into mCompositeDisposable so it is dropped when the
     * fragment is destroyed.
     */
    private void hideWebViewProgressBarDelayed() {
        Log.d(TAG, "hideWebViewProgressBarDelayed->0");
        Completable.timer(SMOOTH_PREGRESS_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "hideWebViewProgressBarDelayed->1");
                        hideWebViewProgressBarImmediately();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e(TAG, "hideWebViewProgressBarDelayed出错", throwable);
                        // The bar is hidden on error too, so the overlay is not left covering the
                        // page.
                        hideWebViewProgressBarImmediately();
                    }
                });
    }

    /**
     * 立即隐藏网页的进度条
     */
    private void hideWebViewProgressBarImmediately() {
        // Sets the action bar's visibility from showActionBar alone, even when showLoadingUi
        // showed it because of showProgress. A NullPointerException in any step is logged and the
        // remaining steps are skipped.
        try {
            Log.d(TAG, "hideWebViewProgressBarImmediately->1");
            if (mOpenH5InputParams.showActionBar) {
                Log.d(TAG, "hideWebViewProgressBarImmediately->2");
                mActionBar.setVisibility(View.VISIBLE);
                Log.d(TAG, "hideWebViewProgressBarImmediately->3");
                setActionBarAdapterInternal();
                Log.d(TAG, "hideWebViewProgressBarImmediately->4");

            } else {
                Log.d(TAG, "hideWebViewProgressBarImmediately->5");
                mActionBar.setVisibility(View.GONE);
                Log.d(TAG, "hideWebViewProgressBarImmediately->6");
            }

            Log.d(TAG, "hideWebViewProgressBarImmediately->7");
            // Resetting to 0 before hiding matters because updateWebViewProgress animates from the
            // bar's current value, so the next load starts its animation from 0.
            mProgressBar.setProgress(0);
            Log.d(TAG, "hideWebViewProgressBarImmediately->8");
            mProgressBar.setVisibility(View.INVISIBLE);
            Log.d(TAG, "hideWebViewProgressBarImmediately->9");
            ViewFadeUtils.fadeOut(mOverlay);
            Log.d(TAG, "hideWebViewProgressBarImmediately->10");
        } catch (NullPointerException throwable) {
            Log.e(TAG, "hideWebViewProgressBarImmediately出错", throwable);
        }
    }

    /**
     * Arguments are read first because configViews and the listeners depend on mOpenH5InputParams.
     * The web view must exist before configViews sets its zoom. initEvent runs before
     * loadInternal, so subclass hooks are in place before the first load starts.
     */
    private void init(View rootView) {
        retrieveFragmentArguments();

        mRootView = (ConstraintLayout) rootView.findViewById(IdRes.root_view);
        mWebViewContainer = (FrameLayout) rootView.findViewById(IdRes.web_view_container);
        mOverlay = rootView.findViewById(IdRes.overlay);
        mFakeStatusBar = rootView.findViewById(IdRes.fake_status_bar);
        mActionBar = (CommonActionBar) rootView.findViewById(IdRes.action_bar);
        mProgressBar = (ProgressBar) rootView.findViewById(IdRes.web_view_progress_bar);

        mWebView = initWebView();
        configViews();

        mDefaultView = createDefaultView();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The web view sits at index 0 and the default view at index 1, so the default view draws
        // over the page when it is visible.
        mWebViewContainer.addView(mWebView, 0, layoutParams);
        if (mDefaultView != null) {
            // Retry hides the default view and reloads the URL the tracked web view recorded as
            // current.
            mDefaultView.setButtonOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onNonFastDoubleClick(View view) {
                    mDefaultView.setVisibility(View.GONE);
                    loadUrl(mWebView.getCurrentUrl());
                }
            });
            mDefaultView.setSubButtonOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onNonFastDoubleClick(View view) {
                    // The secondary button finishes the host activity.
                    getActivity().finish();
                }
            });
            mDefaultView.setVisibility(View.GONE);
            mWebViewContainer.addView(mDefaultView, 1, layoutParams);
        }

        initEvent();
        loadInternal();
    }

    private TrackedWebView initWebView() {
        TrackedWebView trackedWebView = WebViewManager.getInstance().createWebView(getContext());

        WebViewClient webViewClient = composeWebViewClient();
        trackedWebView.setWebViewClient(webViewClient);

        // Returns a 1x1 bitmap as the default video poster, and feeds page progress into the
        // subject and the progress bar.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged->0: " + newProgress);
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged->1: " + newProgress);
                // 进度条平缓的增加，到100%的时候退出
                if (newProgress > mProgress) {
                    Log.d(TAG, "onProgressChanged->2: " + newProgress);
                    setProgress(newProgress);
                    Log.d(TAG, "onProgressChanged->3: " + newProgress);
                    updateWebViewProgress(newProgress);
                    Log.d(TAG, "onProgressChanged->4: " + newProgress);

                    if (100 == newProgress) {
                        Log.d(TAG, "onProgressChanged->5: " + newProgress);
                        hideWebViewProgressBarDelayed();
                        Log.d(TAG, "onProgressChanged->6: " + newProgress);
                    }
                }
            }
        };
        trackedWebView.setWebChromeClient(webChromeClient);

        return trackedWebView;
    }

    private void loadData(String content) {
        WebViewManager.getInstance().loadData(mWebView, content);
    }

    /**
     * 加载url。返回的Disposable交由CompositeDisposable管理。
     */
    private void loadUrl(String url) {
        // The manager may return null, in which case there is nothing to track; otherwise the
        // disposable lives in the composite until onDestroy.
        Disposable disposable = WebViewManager.getInstance().loadUrl(mWebView, url);
        if (disposable == null) {
            return;
        }
        getCompositeDisposable().add(disposable);
    }

    private void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
        // Clears the tracked current URL after a POST, so retry and activityInterestedIn see no
        // current URL for posted pages.
        mWebView.setCurrentUrl(null);
    }

    private void retrieveFragmentArguments() {
        Bundle bundle = getArguments();
        // Reads the params under the key "extra_open_h5_input_params"; this requires the fragment
        // to have been given arguments.
        H5OpenParams h5OpenParams = bundle.getParcelable("extra_open_h5_input_params");
        if (h5OpenParams == null) {
            h5OpenParams = new H5OpenParams.Builder().build();
        }
        mOpenH5InputParams = h5OpenParams;
    }

    /**
     * The first call creates the adapter and attaches it; later calls only notify it, so getView
     * rebuilds the slots from the current mShowBackButton, mReadyForShare and params.
     */
    private void setActionBarAdapterInternal() {
        Log.d(TAG, "mReadyForShare:" + mReadyForShare);
        if (mActionBarAdapter == null) {
            mActionBarAdapter = new ActionBarAdapter(getContext(), new ActionBarClickListener());
            mActionBar.setAdapter(mActionBarAdapter);
        } else {
            mActionBarAdapter.notifyDataChanged();
        }
    }

    /**
     * Records the accepted value for the increase check in onProgressChanged and publishes it to
     * subscribers of the progress observable.
     */
    private void setProgress(int progress) {
        mProgress = progress;
        mWebViewProgressSubject.onNext(progress);
    }

    /**
     * Replaces the page with the "<html/>" placeholder, which PageFinishedListener skips when
     * enabling sharing, and then shows the retry view. Returns false and does nothing when
     * createDefaultView gave null.
     */
    private boolean showDefaultView() {
        boolean result = false;
        if (mDefaultView != null) {
            mWebView.loadData("<html/>", "text/html", "utf-8");
            mDefaultView.setVisibility(View.VISIBLE);
            result = true;
        }
        return result;
    }

    /**
     * Animates the bar's progress property from its current value to the new one over 200 ms with
     * deceleration; for example, moving from 20 to 70 slows as it approaches 70.
     */
    private void updateWebViewProgress(int progress) {

        int currentProgress = mProgressBar.getProgress();

        ObjectAnimator animator = ObjectAnimator.ofInt(mProgressBar, "progress", currentProgress, progress);
        animator.setDuration(SMOOTH_PREGRESS_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    /**
     * Only the screenshot feedback action is claimed; any other action returns false.
     */
    public boolean activityCanHandleAction(String action) {
        switch (action) {
            case ACTION_SHOW_USER_FEEDBACK_WHEN_SCREENSHOT_DETECTED:
                return true;

            default:
                return false;
        }
    }

    /**
     * Screenshots are of interest unless the current URL contains "user_feedback"; a missing web
     * view or an empty current URL counts as interested.
     */
    public boolean activityInterestedIn(String action) {
        switch (action) {
            case ACTION_SHOW_USER_FEEDBACK_WHEN_SCREENSHOT_DETECTED:
                //  如果当前显示的是意见反馈页面，则忽略截屏事件
                return mWebView == null || TextUtils.isEmpty(mWebView.getCurrentUrl())
                        || !mWebView.getCurrentUrl().contains("user_feedback");
            default:
                return false;
        }
    }

    /**
     * Subclasses may override this; returning null disables the retry view, and error paths then
     * leave the page as it is.
     */
    protected LargeDefaultView createDefaultView() {
        return DefaultViewFactory.createDataLoadFailedView(getContext());
    }

    protected String getModuleName() {
        return mOpenH5InputParams.moduleName;
    }

    /**
     * Asks the app context's bridge factory for a bridge with an empty name; returns null when no
     * factory is registered.
     */
    protected PluginBridge getPluginManager() {
        PluginBridge bridge = null;
        AppContext appContext = AppContext.getInstance();
        // 插件管理器
        BridgeFactory bridgeFactory = appContext.getBridgeFactory();
        if (bridgeFactory != null) {
            bridge = bridgeFactory.createBridge("");
        }
        return bridge;
    }

    protected final WebView getWebView() {
        return mWebView;
    }

    /**
     * Returns null before the view has been created.
     */
    public Integer getWebViewId() {
        if (mWebView == null) {
            return null;
        } else {
            return mWebView.getWebViewId();
        }
    }

    /**
     * Valid only after onCreate has created the subject; callers that subscribe earlier get an
     * IllegalStateException.
     */
    public Observable<Integer> getWebViewProgressObservable() {
        if (mWebViewProgressSubject == null) {
            throw new IllegalStateException("网页视图尚未就绪");
        } else {
            return mWebViewProgressSubject;
        }
    }

    /**
     * Code 2 navigates the web history, code 1 forwards the back press to the page through the
     * plugin bridge, and any other code is reported as unhandled. The return value tells the
     * caller whether the press was consumed.
     */
    public boolean handlerBackPressed(int keyCode) {
        switch (keyCode) {
            case 2:
                return handlerGoBack();
            case 1:
                return sendBackMsg2H5();
            default:
                return false;
        }
    }

    /**
     * Consumes the back press only when the web view has history to go back to.
     */
    protected boolean handlerGoBack() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }

    /**
     * Empty hook for subclasses, called from init after the views exist and before the first load.
     */
    protected void initEvent() {
    }

    /**
     * A non-empty url takes precedence over html, and usePost chooses a POST with postData over a
     * GET.
     */
    protected void loadInternal() {
        // When url is empty, html is loaded as content. If both are empty nothing is
        // loaded.
        if (!TextUtils.isEmpty(mOpenH5InputParams.url)) {
            if (mOpenH5InputParams.usePost) {
                // 使用支持POST的加载函数POSTURL
                postUrl(mOpenH5InputParams.url, mOpenH5InputParams.postData);
            } else {
                loadUrl(mOpenH5InputParams.url);
            }
        } else if (!TextUtils.isEmpty(mOpenH5InputParams.html)) {
            loadData(mOpenH5InputParams.html);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching fails
     * with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOnFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException exception) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created here because load calls, timers and share subscriptions add to it, and onDestroy
        // disposes it.
        mCompositeDisposable = new CompositeDisposable();

        super.onCreate(savedInstanceState);
        mWebViewProgressSubject = BehaviorSubject.create();

        pluginManager = getPluginManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater themedInflater = LayoutInflater.from(context);
        // Inflates with an inflater built from the fragment's context rather than the one passed
        // in.
        View rootView = themedInflater.inflate(LayoutRes.fragment_abs_web, container, false);

        init(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaching both clients before recycling keeps the pooled web view from calling back into
        // this fragment.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            WebViewManager.getInstance().recycleWebView(mWebView);
        }
        if (mTimeoutDisposable != null) {
            mTimeoutDisposable.dispose();
        }
        // Disposing the composite cancels pending loads, delayed hides and share requests.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Each time the fragment is shown, a message with code 200001 and an empty JSON body goes
        // to the page when a bridge exists.
        if (pluginManager != null) {
            PluginResponse pluginResponse = new PluginResponse(200001,
                    new JSONObject());
            pluginManager.dispatchMessage(getWebView(), pluginResponse);
        }
    }

    /**
     * Replaces the open params, using defaults for null, and reloads with the same web view and
     * client chain.
     */
    public void redirect(H5OpenParams openParams) {
        mOpenH5InputParams = openParams;
        if (mOpenH5InputParams == null) {
            mOpenH5InputParams = new H5OpenParams.Builder().build();
        }
        loadInternal();
    }

    /**
     * Sends code 109 with the target page and source module. Any exception, including one from a
     * null bridge, is logged and not thrown.
     */
    public void send109PluginMessageToH5(String sourceModule, String toPage) {
        try {
            JSONObject toJo = new JSONObject();
            toJo.put("toPage", toPage);
            toJo.put("sourceModule", sourceModule);
            PluginResponse pluginResponse = new PluginResponse(109, toJo);
            pluginManager.dispatchMessage(getWebView(), pluginResponse);
        } catch (Exception e) {
            Log.e(TAG, "向H5发送109消息", e);
        }
    }

    /**
     * 告诉 h5 点击了返回键
     */
    protected boolean sendBackMsg2H5() {
        // Returns true only when both the web view and the bridge exist and the message with code
        // 200004 was dispatched.
        boolean result = false;
        if (getWebView() != null) {
            if (pluginManager != null) {
                PluginResponse pluginResponse = new PluginResponse(200004, new JSONObject());
                pluginManager.dispatchMessage(getWebView(), pluginResponse);
                result = true;
            }
        }
        return result;
    }

    public Fragment asFragment() {
        return this;
    }

    /**
     * 默认不嵌套容器
     */
    public List<Object> getNestedContainers() {
        // Returns null.
        return null;
    }

    /**
     * Gives the action bar one left, one center and one right slot, which getView builds as types
     * 0, 1 and 2.
     */
    private class ActionBarAdapter extends com.caldalor.framework.base.widget.commonactionbar.ActionBarAdapter {

        public ActionBarAdapter(Context context, com.caldalor.framework.base.widget.commonactionbar.ActionBarClickListener listener) {
            super(context, listener);
        }

        @Override
        public View getView(int type, ViewGroup parent) {
            View retVal = null;
            switch (type) {
                case 0:
                    // A spacer takes the back button's place so the title keeps its position.
                    if (mShowBackButton) {
                        retVal = createBackView();
                    } else {
                        SpaceView spaceView = new SpaceView(getContext());
                        retVal = spaceView;
                    }
                    break;
                case 1:
                    retVal = createTitleView(StringUtils.nullToEmpty(getActionBarTitle()));
                    break;
                case 2:
                    // The share button appears only when the page has finished loading and the
                    // params allow sharing.
                    if (mReadyForShare && mOpenH5InputParams.shareEnabled) {
                        retVal = createStandardRightButton(StringRes.icon_share_header, 2);
                    } else {
                        SpaceView spaceView = new SpaceView(getContext());
                        retVal = spaceView;
                    }
                    break;
                default:
                    SpaceView spaceView = new SpaceView(getContext());
                    retVal = spaceView;
                    break;
            }
            return retVal;
        }

        @Override
        public int getCenterCount() {
            return 1;
        }

        @Override
        public int getLeftCount() {
            return 1;
        }

        @Override
        public int getRightCount() {
            return 1;
        }
    }

    private class ActionBarClickListener implements com.caldalor.framework.base.widget.commonactionbar.ActionBarClickListener {

        /**
         * Runs the script and strips surrounding double quotes from the result; an empty result or
         * "null" emits nothing, and the stream completes either way. For example, a returned
         * "\"Hello\"" emits Hello. Below KitKat it completes without running the script.
         */
        private Observable<String> evaluateJsString(String js) {
            return Observable.create(emitter -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js, value -> {
                        String tempValue = value;
                        tempValue = StringUtils.trimChar(tempValue, '"');
                        if (!TextUtils.isEmpty(tempValue) && !"null".equalsIgnoreCase(tempValue)) {
                            emitter.onNext(tempValue);
                        }
                        emitter.onComplete();
                    });
                } else {
                    emitter.onComplete();
                }
            });
        }

        private void fetchAndShare() {
            // Combines the title and description once both resolve; if either fails, the app name
            // is used for both.
            Single.zip(buildTitle(), buildDescription(), Pair::new)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Pair<String, String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mCompositeDisposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(Pair<String, String> value) {
                            doShare(value.first, value.second);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            String defaultText = StringUtils.getString(StringRes.app_name);
                            doShare(defaultText, defaultText);
                        }
                    });
        }

        /**
         * concat subscribes to each source only after the previous one completes without a value,
         * and first stops at the first value. Sources are tried in order: msg_desc, then the
         * content of the last meta tag named description, then the page URL, with the app name if
         * none emits.
         */
        private Single<String> buildDescription() {
            return Observable.concat(
                    evaluateJsString("msg_desc"),
                    evaluateJsString("var descriptionTags = document.getElementsByName('description'); var description = '';"
                            + " for (var i = descriptionTags.length - 1; i >= 0; i--) {"
                            + "if(descriptionTags[i] && descriptionTags[i].tagName && \"meta\" == descriptionTags[i]"
                            + ".tagName.toLowerCase()) {description = descriptionTags[i].attributes.content.value;"
                            + " break;"
                            + "}"
                            + "} description;"),
                    Observable.create(emitter -> {
                        emitter.onNext(mWebView.getUrl());
                        emitter.onComplete();
                    })
            ).first(StringUtils.getString(StringRes.app_name));
        }

        /**
         * Tries msg_title, then document.title, then the action bar title, and falls back to the
         * app name when none of them emits.
         */
        private Single<String> buildTitle() {
            return Observable.concat(evaluateJsString("msg_title"),
                    evaluateJsString("document.title"),
                    Observable.create(emitter -> {
                        String title = getActionBarTitle();
                        if (!TextUtils.isEmpty(title)) {
                            emitter.onNext(title);
                        }
                        emitter.onComplete();
                    })
            ).first(StringUtils.getString(StringRes.app_name));
        }

        /**
         * The flags are checked again at click time because an error may have cleared
         * mReadyForShare after the button was built.
         */
        private void shareIfReady() {
            if (mReadyForShare && mOpenH5InputParams.shareEnabled) {
                fetchAndShare();
            }
        }

        /**
         * Sharing happens only when the host is a BaseActivity; it passes the title, the
         * description and the web view's current URL to the share manager.
         */
        private void doShare(String title, String description) {
            FragmentActivity activity = AbstractWebFragment.this.getActivity();
            if (!(activity instanceof BaseActivity)) {
                return;
            }

            BaseActivity baseActivity = (BaseActivity) activity;

            AppContext.getInstance().getShareManager()
                    .share(baseActivity,
                            new PermissionParams(title,
                                    description,
                                    mWebView.getUrl(),
                                    null)).subscribe();
        }

        @Override
        public void onNonFastDoubleClick(int position, View view) {
            // Position 0 is the back slot and position 2 is the share slot; the center title does
            // nothing.
            switch (position) {
                case 0:
                    getActivity().onBackPressed();
                    break;
                case 2:
                    shareIfReady();
                    break;
                default:
                    break;
            }
        }

    }

    private class PageFinishedListener implements com.caldalor.framework.web.webview.intercept.PageFinishedListener {
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished->0: " + url);
            // Cancelling the timer here stops the retry view from appearing over a page that
            // loaded in time.
            if (mTimeoutDisposable != null) {
                Log.d(TAG, "onPageFinished->1: " + url);
                mTimeoutDisposable.dispose();
                Log.d(TAG, "onPageFinished->2: " + url);
                mTimeoutDisposable = null;
                Log.d(TAG, "onPageFinished->3: " + url);
            }

            Log.d(TAG, "onPageFinished->4: " + url);
            // Injects h5InitData with the status bar height into the loaded page; the same script
            // also runs at page start.
            String statusBarPaddingJs = "javascript:var h5InitData = {}; h5InitData.status_bar_padding = "
                    + StatusBarUtils.getStatusBarHeight();
            Log.d(TAG, "onPageFinished->5: " + url);
            view.loadUrl(statusBarPaddingJs);
            Log.d(TAG, "onPageFinished->6: " + url);

            // A matching cashier result page hides the back button, refreshes the bar and notifies
            // the host activity.
            if (!TextUtils.isEmpty(url) && url.contains("mcashier.test.95516.com") && url.contains
                    ("result")) {
                Log.d(TAG, "onPageFinished->7: " + url);
                // M_CASHIER 结果页面
                mShowBackButton = false;
                Log.d(TAG, "onPageFinished->8: " + url);
                setActionBarAdapterInternal();
                Log.d(TAG, "onPageFinished->9: " + url);
                mOnFragmentInteractionListener.onInteraction(FRAGMENT_INTERACTION_URI_ON_M_CASHIER_RESULT);
                Log.d(TAG, "onPageFinished->10: " + url);
            }

            Log.d(TAG, "onPageFinished->11: " + url);
            // The placeholder loaded by showDefaultView also finishes, and excluding it keeps
            // errors from re-enabling sharing.
            if (!StringUtils.containsIgnoreCase(url, "<html/>")) {
                Log.d(TAG, "onPageFinished->12: " + url);
                mReadyForShare = true;

                Log.d(TAG, "onPageFinished->13: " + url);
                setActionBarAdapterInternal();
                Log.d(TAG, "onPageFinished->14: " + url);
            }
        }
    }

    private class PageStartedListener implements com.caldalor.framework.web.webview.intercept.PageStartedListener {

        /**
         * Shows the overlay and the progress bar; the action bar is shown when either showProgress
         * or showActionBar is set, and its adapter is refreshed.
         */
        private void showLoadingUi() {
            // 显示幕布
            mOverlay.setVisibility(View.VISIBLE);
            // 显示或隐藏标题栏
            if (mOpenH5InputParams.showProgress || mOpenH5InputParams.showActionBar) {
                mActionBar.setVisibility(View.VISIBLE);
                setActionBarAdapterInternal();
            } else {
                mActionBar.setVisibility(View.GONE);
            }
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Replaces any running timer. If 30 s pass without a page finish, sharing is disabled, the
         * bar is refreshed and the retry view is shown.
         */
        private void startTimeout() {
            if (mTimeoutDisposable != null) {
                mTimeoutDisposable.dispose();
            }
            mTimeoutDisposable = Observable.timer(TIMEOUT, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            mReadyForShare = false;
                            setActionBarAdapterInternal();
                            showDefaultView();
                        }
                    });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted->0: " + url);
            String statusBarPaddingJs = "javascript:var h5InitData = {}; h5InitData.status_bar_padding = "
                    + StatusBarUtils.getStatusBarHeight();
            Log.d(TAG, "onPageStarted->1: " + url);
            view.loadUrl(statusBarPaddingJs);

            // With canGoBack set, progress and the loading UI are left as they are, so mProgress
            // keeps its last value; the timeout is still armed.
            if (!mOpenH5InputParams.canGoBack) {
                Log.d(TAG, "onPageStarted->2: " + url);
                setProgress(0);
                Log.d(TAG, "onPageStarted->3: " + url);
                showLoadingUi();
            }

            Log.d(TAG, "onPageStarted->4: " + url);
            startTimeout();
            Log.d(TAG, "onPageStarted->5: " + url);
        }
    }

    /**
     * Shows a non-cancelable dialog without a close button on the top tracked activity; its single
     * exit button finishes all activities.
     */
    private class ShowExitDialogTask implements Runnable {
        @Override
        public void run() {
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            SelectionDialog.Builder builder = new SelectionDialog.Builder(activity);
            builder.setCloseButton(false, null);
            builder.setTitle(StringRes.dialog_title_general_tip);
            builder.setContent(StringRes.app_distorted);
            List<DialogItem> listBottomBtns = new ArrayList<DialogItem>();
            listBottomBtns.add(new DialogItem(StringRes.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    AppUtils.finishAllActivities();
                }
            }));
            builder.setBottomButtons(listBottomBtns);
            SelectionDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show(false);
        }
    }

    /**
     * Cancels the SSL request so the load does not proceed, shows the retry view in its place, and
     * returns true.
     */
    private class SslErrorListener implements SslErrorInterceptor {

        @Override
        public boolean handleSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 处理ssl验证失败的https链接，使loadUrl失败后显示自定义的错误提示页
            handler.cancel();
            Log.e(TAG, "onReceivedSslError: " + error.toString());
            mReadyForShare = false;
            setActionBarAdapterInternal();
            showDefaultView();
            return true;
        }
    }

    /**
     * Load errors get the same handling as a timeout: sharing is disabled, the bar is refreshed
     * and the retry view is shown.
     */
    private class WebErrorListener implements ReceivedErrorListener {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "onReceivedError: " + description + ", failingUrl: " + failingUrl);
            mReadyForShare = false;
            setActionBarAdapterInternal();
            showDefaultView();
        }
    }

    /**
     * Implemented by the host activity, which attach requires; it receives the cashier result URI.
     */
    public interface OnFragmentInteractionListener {
        void onInteraction(Uri uri);
    }

}
