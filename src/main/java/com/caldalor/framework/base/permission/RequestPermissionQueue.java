/*
 * Task queue whose job for each PermissionRequest is to resolve it into a Boolean grant result.
 * createTransformer flat-maps each incoming TaskItem into an Observable that runs executeRequest
 * on subscription. If the permissions are already granted, it answers true at once; otherwise it
 * starts RequestPermissionActivity and reads the outcome back from an ActivityResultEvent posted
 * on RxBus. Each emission pairs the TaskItem with its Boolean, and failures surface as errors on
 * that item's stream.
 */
package com.caldalor.framework.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import com.android.jalvirex.framework.rxandmvplib.event.RxBus;
import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.JsonUtils;
import com.caldalor.framework.base.activity.ActivityResultEvent;

import app.task.rx.SingleTaskQueue;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * 请求权限任务队列.
 *
 */
public class RequestPermissionQueue extends SingleTaskQueue<PermissionRequest, Boolean> {
    @Override
    protected ObservableTransformer<TaskItem<PermissionRequest, Boolean>,
            Pair<TaskItem<PermissionRequest, Boolean>, Boolean>> createTransformer() {
        return new ObservableTransformer<TaskItem<PermissionRequest, Boolean>,
                Pair<TaskItem<PermissionRequest, Boolean>, Boolean>>() {
            @Override
            public ObservableSource<Pair<TaskItem<PermissionRequest, Boolean>, Boolean>> apply(
                    final Observable<TaskItem<PermissionRequest, Boolean>> upstream) {
                return RequestPermissionQueue.this.flatMapTasks(upstream);
            }
        };
    }

    @Override
    protected String getTag() {
        return "请求权限任务队列";
    }

    /**
     * The check and any activity launch are deferred to subscription, which flatMap performs for
     * each item it receives.
     */
    private ObservableSource createTaskSource(final TaskItem item) {
        return Observable.create(new ObservableOnSubscribe<Pair<TaskItem<PermissionRequest,
                Boolean>, Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<TaskItem<PermissionRequest, Boolean>,
                    Boolean>> o) {
                executeRequest(item, o);
            }
        });
    }

    private ObservableSource flatMapTasks(final Observable tasks) {
        return tasks.flatMap(new Function<TaskItem<PermissionRequest, Boolean>, ObservableSource>() {
            @Override
            public ObservableSource apply(TaskItem<PermissionRequest, Boolean> permissionRequest) {
                return RequestPermissionQueue.this.createTaskSource(permissionRequest);
            }
        });
    }

    private void executeRequest(final TaskItem item,
            final ObservableEmitter<Pair<TaskItem<PermissionRequest, Boolean>, Boolean>> o) {
        Log.d(getTag(), "执行申请权限任务: " + JsonUtils.toJson(item));
        // 先校验已经授权的权限(authorized)
        if (PermissionChecker.areAllGranted(((PermissionRequest) item.input).permissions)) {
            Log.d(getTag(), "执行申请权限任务->已授权所有权限: " + JsonUtils.toJson(item));
            // Answers true without starting the activity, which covers permissions granted between
            // queuing and execution.
            o.onNext(new Pair<>(item, Boolean.TRUE));
            o.onComplete();
        } else {
            // 尝试权限申请(request)
            Log.d(getTag(), "执行申请权限任务->尚未授权所有权限: " + JsonUtils.toJson(item));
            final Intent intent = new Intent(ContextUtils.getContext(), RequestPermissionActivity.class);
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The PermissionRequest travels as a Serializable under "input", the key
            // RequestPermissionActivity reads back.
            intent.putExtra("input", (Serializable) item.input);
            ContextUtils.getContext().startActivity(intent);

            // The outcome arrives as an ActivityResultEvent on RxBus; events from other activities
            // are ignored. event.resultCode is matched against the activity's result codes.
            RxBus.getDefault().toObserverable(ActivityResultEvent.class).observeOn(
                    Schedulers.io()).subscribe(new DisposableObserver<ActivityResultEvent>() {
                // Because of observeOn, this runs on an io-scheduler thread, so the emitter is
                // also called from there.
                @Override
                public void onNext(ActivityResultEvent event) {
                    if (RequestPermissionActivity.class == event.activityClass) {
                        Log.d(getTag(), "执行申请权限任务->结果码: " + event.resultCode);
                        switch (event.resultCode) {
                            case RequestPermissionActivity.RESULT_INVALID_ARGUMENT:
                                o.onError(new IllegalArgumentException("入参不合法"));
                                break;
                            case Activity.RESULT_OK:
                                // A missing extra reads as false, so only an explicit true counts
                                // as granted.
                                o.onNext(new Pair<>(item,
                                        event.resultIntent.getBooleanExtra(
                                                RequestPermissionActivity.EXTRA_ALL_GRANT,
                                                false)));
                                o.onComplete();
                                break;
                            default:
                                // Any other code, such as Activity.RESULT_CANCELED, becomes a
                                // generic error that carries the code.
                                o.onError(new Exception("未知错误: " + event.resultCode));
                                break;
                        }
                        // Disposing after the first matching event ends this bus subscription, so
                        // a later result from another request's activity cannot reach this
                        // emitter.
                        dispose();
                    }
                }

                // These two callbacks only log; results and errors reach the emitter from onNext.
                @Override
                public void onComplete() {
                    Log.d(getTag(), "执行申请权限任务->完成: " + JsonUtils.toJson(item));
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(getTag(), "执行申请权限任务->出错: " + JsonUtils.toJson(item), e);
                }
            });
        }
    }

}
