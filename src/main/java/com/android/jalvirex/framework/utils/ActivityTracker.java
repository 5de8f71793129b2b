/*
 * Keeps a stack of activities that have been created and not yet destroyed, plus a count of
 * started activities, all driven by the Android activity lifecycle callbacks once this object is
 * registered for them. Each callback also re-emits its activity on its own RxJava PublishSubject.
 * The foreground subject emits only on transitions of the started count: true when it goes from 0
 * to 1, and false when it returns to 0. getActivities and getTopActivity read copies of the stack,
 * so callers never modify it directly. A single eager instance is reached through getInstance.
 */
package com.android.jalvirex.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 跟踪 Activity 的创建、关闭等状态.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    // Activity 创建栈,按照栈后进先出原则存放
    private Stack<Activity> activityStack = new Stack<>();

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance.
     */
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * Example: A starts (1, emits true), B starts (2), A stops (1, no event), B stops (0, emits
     * false).
     */
    private int startedCount; // 被启动的Activity数量
    private ActivityTracker() {
        foregroundSubject = PublishSubject.create();
        createdSubject = PublishSubject.create();
        startedSubject = PublishSubject.create();
        resumedSubject = PublishSubject.create();
        pausedSubject = PublishSubject.create();
        stoppedSubject = PublishSubject.create();
        destroyedSubject = PublishSubject.create();
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    // 返回堆栈的副本, 外部无法修改堆栈
    public List<Activity> getActivities() {
        // Index 0 is the oldest created activity and the last index is the newest.
        return new ArrayList<Activity>(activityStack);
    }

    /**
     * 获取最顶端的、未处于 finishing 状态的Activity.
     */
    public Activity getTopActivity() {
        List<Activity> stack = getActivities();
        // Scans from newest to oldest, skipping null and finishing entries; returns null when the
        // stack is empty or every entry is finishing.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }

        return null;
    }

    public void removeActivity(Activity activity) {
        // 移除activity,如果存在多个,就全部移除
        boolean result = false;
        // Stack.remove(Object) drops only the first equal element, so this repeats until no copy
        // of the activity remains.
        do {
            result = activityStack.remove(activity);
        } while (result);
    }

    // onNext: true 前台; false 后台.
    private Subject<Boolean> foregroundSubject;

    private Subject<Activity> createdSubject;

    private Subject<Activity> startedSubject;

    private Subject<Activity> resumedSubject;

    private Subject<Activity> pausedSubject;

    private Subject<Activity> stoppedSubject;

    private Subject<Activity> destroyedSubject;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pushed before emitting, so created subscribers already see the new activity in
        // getActivities.
        activityStack.push(activity);
        createdSubject.onNext(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment: only the 0 to 1 step reports the app coming to the foreground.
        if (1 == ++startedCount) foregroundSubject.onNext(true);
        startedSubject.onNext(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedSubject.onNext(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        pausedSubject.onNext(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: only the step back to 0 reports the app going to the background.
        if (0 == --startedCount) foregroundSubject.onNext(false);
        stoppedSubject.onNext(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // ignore
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removed before emitting, so destroyed subscribers no longer find the activity in the
        // stack.
        removeActivity(activity);
        destroyedSubject.onNext(activity);
    }
}
