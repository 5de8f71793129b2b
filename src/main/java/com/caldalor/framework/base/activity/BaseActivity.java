/*
 * Base Activity that, on creation, sets up a disposable container and a state flag and styles the
 * status bar. If AppContext supplies an ActivityResultHandler, it runs the shared ActivityTask and
 * calls doAfterSharedActivityInitializationCompleted on the main thread when the task completes;
 * without a handler it finishes at once. Lifecycle callbacks keep a BehaviorSubject true after
 * onCreate or onResume and false after onSaveInstanceState or onStop, and
 * ensureOnSaveInstanceStateNotCalled waits on it. Results go both to the handler in
 * onActivityResult and onto RxBus through setResultCompat, and each ACTION_DOWN is posted as a
 * TouchEvent.
 */
package com.caldalor.framework.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.LogUtils;

import app.log.Logger;
import app.core.AppContext;
import app.rx.activity.ActivityTask;
import app.statusbar.StatusBarUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "基础Activity";

    /**
     * Created in onCreate before super.onCreate, so subclasses and the init task can add to it
     * from then on; disposed once in onDestroy.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Returned by reference from getOpenMembers, so any caller can read and write its entries.
     */
    private final Map<String, Object> openMembers = new HashMap<>(4);

    private ActivityResultHandler onActivityResultHandler;

    /**
     * 保存未调用Activity实例状态保存回调的状态
     */
    private Subject<Boolean> onSaveInstanceStateNotCalledSubject;

    /**
     * 关键参数不合法
     */
    public static final int RESULT_CODE_ILLEGAL_INPUT_PARAM = 256;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.compositeDisposable = new CompositeDisposable();
        // Starts as true so ensureOnSaveInstanceStateNotCalled completes right away during the
        // first creation, before any onResume.
        this.onSaveInstanceStateNotCalledSubject = BehaviorSubject.createDefault(true);
        // The shared context helper is initialised only when it has no context yet, using the
        // application context.
        if (ContextUtils.getContext() == null) {
            ContextUtils.init(this.getApplicationContext());
        }
        super.onCreate(savedInstanceState);
        initStatusBar();

        // The result handler also serves as the sign that the framework was set up; without it the
        // activity finishes below, so subclasses check isFinishing before starting work.
        this.onActivityResultHandler = AppContext.getInstance().getActivityResultHandler();
        if (this.onActivityResultHandler != null) {
            // With a handler but no path resolver nothing runs, so
            // doAfterSharedActivityInitializationCompleted is never called for this instance.
            ActivityTask pathResolver = AppContext.getInstance().getPathResolver();
            if (pathResolver != null) {
                pathResolver
                        .execute(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Tracked in the composite so the task's callbacks are dropped
                                // when the activity is destroyed.
                                compositeDisposable.add(disposable);
                            }

                            @Override
                            public void onComplete() {
                                doAfterSharedActivityInitializationCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed task is only logged; the completion hook is not called
                                // and the activity stays open.
                                Logger.error("基础Activity",
                                        "执行共享的Activity初始化出错", e);
                            }
                        });
            }
        } else {
            LogUtils.warnTagged(TAG, "FrameworkStaticInjector may not init,finish.");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Emitting true releases any ensureOnSaveInstanceStateNotCalled subscribers that were
        // waiting since the last onStop or state save.
        this.onSaveInstanceStateNotCalledSubject.onNext(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks that state has been saved; new ensureOnSaveInstanceStateNotCalled subscribers now
        // wait until the next onResume.
        this.onSaveInstanceStateNotCalledSubject.onNext(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        this.onSaveInstanceStateNotCalledSubject.onNext(false);
        super.onStop();
    }

    private void initStatusBar() {
        if (shouldSetStatusBarTranslucent()) {
            // 设置半透明状态栏
            StatusBarUtils.setTransparentStatusBar(this);
            if (shouldStatusBarLightMode()) {
                StatusBarUtils.enableActivityLightMode(this);
            } else {
                StatusBarUtils.disableActivityLightMode(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.compositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * 用于辅助判断是否调用了{@link #onSaveInstanceState(Bundle)}。
     *
     * @return 在{@link #onCreate(Bundle)}或{@link #onResume()}之后、且{@link #onSaveInstanceState(Bundle)}和{@link #onStop()}尚未再次调用时完成的Completable
     */
    public final Completable ensureOnSaveInstanceStateNotCalled() {
        // A BehaviorSubject replays its latest value, so while it is true the Completable
        // completes at once; if it is false, for example after onStop, it waits for the next true
        // from onResume, then completes and ignores later values.
        return this.onSaveInstanceStateNotCalledSubject
                .filter(BaseActivity::isTrue)
                .firstOrError()
                .ignoreElement();
    }

    @Override
    public final Resources getResources() {
        Resources res = super.getResources();
        //防止系统字体大小修改
        if (res.getConfiguration().fontScale != 1) {
            // Any font scale other than 1 is reset to the default configuration on each call, so
            // text ignores the system font size setting.
            Configuration newConfigurationMain = new Configuration();
            newConfigurationMain.setToDefaults(); //使用默认大小
            res.updateConfiguration(newConfigurationMain, res.getDisplayMetrics());
        }
        return res;
    }

    private static boolean isTrue(Boolean b) {
        return b;
    }

    /**
     * 是否自动设置状态栏沉浸
     */
    protected boolean shouldSetStatusBarTranslucent() {
        return true;
    }

    /**
     * 是否使用状态栏亮色模式
     */
    protected boolean shouldStatusBarLightMode() {
        return true;
    }

    /**
     * 在按照框架流程已经初始化共享Activity完毕后，由框架回调。
     */
    protected void doAfterSharedActivityInitializationCompleted() {

    }

    /**
     * 添加订阅到CompositeDisposable
     *
     * @param disposable 订阅Disposable
     */
    public final void addToCompositeDisposable(Disposable disposable) {
        this.compositeDisposable.add(disposable);
    }

    /**
     * @return 本Activity可供外部存取的成员Map
     */
    public final Map<String, Object> getOpenMembers() {
        return this.openMembers;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses that call super first have the shared handler run before their own handling;
        // the handler's boolean result is ignored.
        this.onActivityResultHandler.handleActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 发布一个RxBus事件，供任何地方去处理本Activity设置的结果。
     *
     * @param resultCode 结果码
     */
    protected void setResultCompat(int resultCode) {
        setResultCompat(resultCode, null);
    }

    /**
     * 发布一个RxBus事件，供任何地方去处理本Activity设置的结果。
     *
     * @param resultCode 结果码
     * @param data       结果数据
     */
    protected void setResultCompat(int resultCode, Intent data) {
        // Only publishes on RxBus; it does not call setResult, so callers in this package call
        // both to also reach an activity waiting in onActivityResult.
        RxBus.getDefault().post(new ActivityResultEvent(this.getClass(), resultCode, data));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first press of each gesture is posted, not moves or releases; the event is
        // passed on to normal dispatch either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            RxBus.getDefault().post(new TouchEvent(ev));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return 本Activity的{@link CompositeDisposable}，在{@link #onDestroy()}时统一释放
     */
    protected final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }
}
