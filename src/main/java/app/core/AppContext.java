/*
 * Holds one process-wide registry of pluggable services that other code reaches through
 * getInstance and the getters. The private constructor fills in defaults for the image picker,
 * scoped store, download manager, toast display, event tracker, image compressor factory, file
 * inspector and loading dialog factory, and none of these has a setter. Every other service starts
 * null and is assigned by its setter, so setup has to run before any caller needs it. Most of
 * those getters return null until then, but getShareManager and getActivityResultHandler throw
 * IllegalStateException instead.
 */
package app.core;

import app.deviceinfo.ImageCompressor;
import plugin.bridge.BridgeFactory;
import app.rx.activity.ActivityTask;
import app.rx.activity.Transformer;
import app.lib.core.share.api.ShareManager;
import app.ui.dialog.DialogController;
import app.ui.dialog.DialogProvider;
import app.ui.dialog.ToastDisplayer;
import app.download.DownloadConfig;
import app.download.DownloadManagerImpl;
import app.data.store.PrefixedStore;
import app.data.store.ScopedStore;
import app.toast.Toaster;
import app.capture.CapturePickAction;
import app.upload.FileUploader;
import inject.factory.Factory;

import android.content.Context;
import android.util.Pair;

import com.android.jalvirex.framework.utils.ActivityTracker;
import com.android.jalvirex.framework.utils.StringUtils;
import com.android.jalvirex.framework.widgets.loading.LoadingDialogProvider;
import com.caldalor.framework.base.activity.ActivityResultHandler;
import com.caldalor.framework.base.activity.ResultCodeCallback;
import com.caldalor.framework.domain.common.ApiClient;
import com.caldalor.framework.domain.common.FileInspector;
import com.caldalor.framework.domain.common.IDownloadManager;
import com.caldalor.framework.domain.common.EventTracker;
import com.caldalor.framework.domain.common.bitmap.ImageSaver;
import com.caldalor.framework.domain.common.bitmap.DeviceIds;
import com.caldalor.framework.domain.common.network.NetworkStatus;
import com.caldalor.framework.domain.common.result.ResultProvider;

import io.reactivex.Single;

import java.util.Map;

public class AppContext {
    private FileInspector fileInspector;
    private EventTracker eventTracker;
    private Factory<DialogController> dialogFactory;
    private Transformer<Void, String> successCallback;
    /**
     * Loading 框控制工厂对象
     */
    private Factory<DialogProvider> loadingViewFactory;
    /**
     * 分享管理对象
     */
    private ShareManager shareManager;
    /**
     * 错误信息转换接口实例对象
     */
    private Transformer<Throwable, Pair<Integer, String>> errorCallback;
    private ActivityTask pathResolver;
    private ImageSaver imageSaver;
    private String appKey;
    private ResultProvider accountProvider;
    private DeviceIds deviceIds;
    private ResultCodeCallback imagePicker;
    private ScopedStore scopedStore;
    /**
     * BaseActivity onActivityResult 处理对象
     */
    private ActivityResultHandler activityResultHandler;
    private BridgeFactory bridgeFactory;
    /**
     * Toast 弹出控制对象
     */
    private ToastDisplayer toastHandler;
    /**
     * 下载管理操作对象
     */
    private IDownloadManager downloadManager;
    private ApiClient apiClient;
    private Factory<Transformer<ImageCompressor.CompressRequest, Single<ImageCompressor.CompressResult>>> compressorFactory;
    private NetworkStatus networkManager;
    private com.caldalor.framework.domain.common.permission.PermissionRequester permissionRequester;
    /**
     * 单例对象
     */
    private static volatile AppContext instance;

    /**
     * 初始化默认值
     */
    private AppContext() {
        // None of the fields defaulted in this constructor has a setter, so changing a default
        // means editing this constructor.
        imagePicker = new CapturePickAction();
        scopedStore = new PrefixedStore();
        downloadManager = DownloadManagerImpl.getInstance();
        // Both methods pass displayTime to Toaster unchanged; the resource variant first resolves
        // and formats the string resource with params through StringUtils.getString.
        toastHandler = new ToastDisplayer() {
            @Override
            public void showToast(Context context, CharSequence message, int displayTime) {
                Toaster.showTextWithDuration(context, message, displayTime);
            }

            @Override
            public void showToastRes(Context context, int message, int displayTime, Object... params) {
                Toaster.showTextWithDuration(context,
                        StringUtils.getString(message, params),
                        displayTime);
            }
        };

        // Both methods ignore their arguments, so events passed to this default tracker are
        // dropped.
        eventTracker = new EventTracker() {
            @Override
            public void trackEvent(String s, Map<String, String> map) {

            }

            @Override
            public void trackPage(String s) {

            }
        };
        // A constructor reference, so each invocation of the factory builds a new ImageCompressor
        // rather than handing out a shared one.
        compressorFactory = ImageCompressor::new;
        fileInspector = new FileUploader();
        // The top activity is looked up when the factory is invoked, not when AppContext is built,
        // so each loading dialog is bound to whichever activity is in front at that moment.
        loadingViewFactory = () -> {
            return createLoadingView();
        };
        new DownloadConfig(false);
    }

    /**
     * 生成 Loading 弹框
     */
    private static DialogProvider createLoadingView() {
        return new LoadingDialogProvider(ActivityTracker.getInstance().getTopActivity());
    }

    /**
     * 获取 AppContext 单例对象
     */
    public static AppContext getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one. Because the field is
        // volatile, a thread that reads it without locking sees the fully constructed object.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    /**
     * Setters only store the reference, with no null check, so a later call replaces the earlier
     * value and passing null clears it.
     */
    public void setImageSaver(ImageSaver imageSaver) {
        this.imageSaver = imageSaver;
    }

    public void setDeviceIds(DeviceIds deviceIds) {
        this.deviceIds = deviceIds;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAccountProvider(ResultProvider accountProvider) {
        this.accountProvider = accountProvider;
    }

    public void setSuccessCallback(Transformer<Void, String> successCallback) {
        this.successCallback = successCallback;
    }

    public void setErrorCallback(Transformer<Throwable, Pair<Integer, String>> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setNetworkManager(NetworkStatus networkManager) {
        this.networkManager = networkManager;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void setPermissionRequester(com.caldalor.framework.domain.common.permission.PermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }

    public void setBridgeFactory(BridgeFactory bridgeFactory) {
        this.bridgeFactory = bridgeFactory;
    }

    public void setDialogFactory(Factory<DialogController> dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    public void setPathResolver(ActivityTask pathResolver) {
        this.pathResolver = pathResolver;
    }

    public void setShareManager(ShareManager shareManager) {
        this.shareManager = shareManager;
    }

    /**
     * Never null, since the constructor assigns a new CapturePickAction and nothing reassigns it.
     */
    public ResultCodeCallback getImagePicker() {
        return imagePicker;
    }

    public ScopedStore getScopedStore() {
        return scopedStore;
    }

    /**
     * Unlike most getters here, this fails fast with IllegalStateException until
     * setActivityResultHandler has been called.
     */
    public ActivityResultHandler getActivityResultHandler() {
        if (activityResultHandler == null) {
            throw new IllegalStateException("BaseActivity onActivityResult\u5904\u7406\u5c1a\u672a\u8bbe\u7f6e, \u8bf7\u5148\u8fdb\u884c\u8bbe\u7f6e");
        }
        return activityResultHandler;
    }

    /**
     * Returns null until setImageSaver has run; the same holds for every later getter that has a
     * matching setter, except getShareManager.
     */
    public ImageSaver getImageSaver() {
        return imageSaver;
    }

    public DeviceIds getDeviceIds() {
        return deviceIds;
    }

    /**
     * Taken from DownloadManagerImpl.getInstance() during construction and cannot be swapped
     * through this class.
     */
    public IDownloadManager getDownloadManager() {
        return downloadManager;
    }

    public String getAppKey() {
        return appKey;
    }

    public ResultProvider getAccountProvider() {
        return accountProvider;
    }

    public Transformer<Void, String> getSuccessCallback() {
        return successCallback;
    }

    public Factory<DialogProvider> getLoadingViewFactory() {
        return loadingViewFactory;
    }

    public Transformer<Throwable, Pair<Integer, String>> getErrorCallback() {
        return errorCallback;
    }

    public NetworkStatus getNetworkManager() {
        return networkManager;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public com.caldalor.framework.domain.common.permission.PermissionRequester getPermissionRequester() {
        return permissionRequester;
    }

    public BridgeFactory getBridgeFactory() {
        return bridgeFactory;
    }

    public Factory<Transformer<ImageCompressor.CompressRequest, Single<ImageCompressor.CompressResult>>> getCompressorFactory() {
        return compressorFactory;
    }

    public Factory<DialogController> getDialogFactory() {
        return dialogFactory;
    }

    public ShareManager getShareManager() {
        // Same fail-fast rule as getActivityResultHandler: throws IllegalStateException until
        // setShareManager has stored a non-null value.
        if (shareManager == null) {
            throw new IllegalStateException("\u5206\u4eab\u7ba1\u7406\u5c1a\u672a\u8bbe\u7f6e, \u8bf7\u5148\u8fdb\u884c\u8bbe\u7f6e");
        }
        return shareManager;
    }

    public ActivityTask getPathResolver() {
        return pathResolver;
    }

    /**
     * There is no setter, so callers always get the tracker created in the constructor.
     */
    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public ToastDisplayer getToastHandler() {
        return toastHandler;
    }

    public FileInspector getFileInspector() {
        return fileInspector;
    }

    /**
     * Passing null here makes getActivityResultHandler throw again.
     */
    public void setActivityResultHandler(ActivityResultHandler activityResultHandler) {
        this.activityResultHandler = activityResultHandler;
    }
}
