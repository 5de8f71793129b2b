/*
 * Switches the status bar text between dark and light for a web page request. When the top
 * activity is a web container it first waits for the page to finish loading, and otherwise it
 * applies the style at once. The result goes back to the page through the bridge's respond, with 0
 * on success or -5 on error.
 */
package app.bridge.plugin;

import android.app.Activity;

import com.android.jalvirex.framework.utils.ActivityTracker;
import com.caldalor.framework.web.container.CommonH5FragmentActivity;

import app.statusbar.StatusBarUtils;

import plugin.bridge.Plugin;
import plugin.bridge.PluginBridge;
import plugin.bridge.PluginRequest;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class StatusBarPlugin implements Plugin {

    @Override
    public void handle(final PluginBridge bridge, final PluginRequest request) {
        final int style = request.getParams().optInt("style", 0); //style: 0 深色字体， 1 浅色字体
        // The activity is captured once here, so the style goes to the activity that was on top
        // when the request arrived.
        final Activity activity = ActivityTracker.getInstance().getTopActivity();
        Single<Integer> task;
        if (activity != null && activity instanceof CommonH5FragmentActivity) {
            // An IllegalStateException thrown while building this chain is caught below, and the
            // style is then applied without waiting.
            try {
                //等待页面加载进度到达100后再设置状态栏
                Observable<Integer> flowable = ((CommonH5FragmentActivity) activity).getProgressObservable()
                        .filter(new Predicate<Integer>() {
                            @Override
                            public boolean test(@NonNull Integer integer) throws Exception {
                                // Only the value 100 passes. first(100) takes the first 100 seen,
                                // or emits 100 if the stream completes without one, so a finished
                                // stream still applies the style.
                                return 100 == integer;
                            }
                        });
                //加载完成后延迟200毫秒，最多等待30秒
                task = flowable.first(100)
                        .delay(200, TimeUnit.MILLISECONDS)
                        .timeout(30 * 1000L, TimeUnit.MILLISECONDS)
                        .map(new Function<Integer, Integer>() {
                            @Override
                            public Integer apply(@NonNull Integer integer) throws Exception {
                                // The progress value is dropped, and only the requested style
                                // travels on.
                                return style;
                            }
                        });
            } catch (IllegalStateException e) {
                //无法获取加载进度时直接设置
                task = Single.just(style);
            }
        } else {
            task = Single.just(style);
        }
        // The style is applied and answered on the main thread. The timeout above also counts the
        // 200 ms delay.
        task.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Integer integer) {
                        if (integer == 0) { //深色字体
                            StatusBarUtils.enableActivityLightMode(activity);
                        } else if (integer == 1) { //浅色字体
                            StatusBarUtils.disableActivityLightMode(activity);
                        }
                        // Any style other than 0 or 1 changes nothing but is still answered with
                        // code 0.
                        bridge.respond(request, 0, null, null);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A 30 second timeout, for example, lands here and is answered with code
                        // -5 and the exception message.
                        bridge.respond(request, -5, e.getMessage(), null);
                    }
                });
    }
}
