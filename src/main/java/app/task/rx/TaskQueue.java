/*
 * Runs tasks strictly one at a time in the order they are pushed to tasks. Each task passes
 * through the subclass transformer, which yields Pair values. Every pair calls onTaskResult, and
 * normal completion calls onTaskDone. A failure calls onTaskError instead and is then swallowed so
 * the next task can start. The pipeline is subscribed in the constructor, so tasks pushed before
 * any subclass work still flow.
 */
package app.task.rx;

import android.util.Log;
import android.util.Pair;

import com.android.jalvirex.framework.utils.JsonUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public abstract class TaskQueue<TASK, OUTPUT> {
    protected Subject<TASK> tasks;

    public TaskQueue() {
        // Serialized so that onNext may be called from several threads without breaking the
        // subject's contract.
        tasks = PublishSubject.<TASK>create().toSerialized();
        // concatMapCompletable subscribes to one task's Completable only after the previous one
        // finishes, which keeps execution serial.
        tasks.concatMapCompletable(new Function<TASK, CompletableSource>() {
            @Override
            public CompletableSource apply(final TASK task) throws Exception {
                Log.d(getTag(), "任务开始: " + JsonUtils.toJson(task));
                // Only the second element of each pair is passed to onTaskResult. A transformer
                // that emits N pairs triggers N result calls for the same task.
                return Observable.just(task).compose(createTransformer())
                        .observeOn(Schedulers.io())
                        .doOnNext(new Consumer<Pair<TASK, OUTPUT>>() {
                            @Override
                            public void accept(Pair<TASK, OUTPUT> taskOutputPair) throws Exception {
                                Log.d(getTag(), "任务执行结束: " + JsonUtils.toJson(task));
                                onTaskResult(task, taskOutputPair.second);
                            }
                        }).doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                Log.d(getTag(), "任务完成: " + JsonUtils.toJson(task));
                                onTaskDone(task);
                            }
                        }).flatMapCompletable(new Function<Pair<TASK, OUTPUT>, CompletableSource>() {
                            @Override
                            public CompletableSource apply(Pair<TASK, OUTPUT> taskOutputPair) throws Exception {
                                return Completable.complete();
                            }
                        }).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
                            @Override
                            public CompletableSource apply(Throwable throwable) throws Exception {
                                Log.d(getTag(), "任务执行出错: " + JsonUtils.toJson(task), throwable);
                                TaskQueue.this.onTaskError(task, throwable);
                                return Completable.complete();
                            }
                        });
            }
        }).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                // Reached only if the tasks subject itself completes, after which no further tasks
                // are processed.
                Log.e(getTag(), "任务队列onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // Reached if an exception escapes a task's handling, for example one thrown inside
                // onTaskError. The queue then stops, and tasks pushed afterwards are dropped.
                Log.e(getTag(), "任务队列出错", e);
            }
        });
    }

    protected abstract void onTaskError(TASK task, Throwable throwable);

    protected abstract void onTaskDone(TASK task);

    protected abstract void onTaskResult(TASK task, OUTPUT output);

    protected abstract ObservableTransformer<TASK, Pair<TASK, OUTPUT>> createTransformer();

    protected abstract String getTag();
}
