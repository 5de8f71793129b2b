/*
 * Adapts TaskQueue so that execute returns a Single per input. Subscribing pushes a TaskItem that
 * pairs the input with the Single's emitter, and the result and error hooks complete that emitter.
 * Subclasses still supply createTransformer and getTag.
 */
package app.task.rx;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public abstract class SingleTaskQueue<INPUT, OUTPUT> extends TaskQueue<SingleTaskQueue.TaskItem<INPUT, OUTPUT>, OUTPUT> {

    @Override
    protected final void onTaskError(TaskItem<INPUT, OUTPUT> task, Throwable throwable) {
        task.emitter.onError(throwable);
    }

    @Override
    protected final void onTaskDone(TaskItem<INPUT, OUTPUT> task) {

    }

    @Override
    protected final void onTaskResult(TaskItem<INPUT, OUTPUT> task, OUTPUT output) {
        // A Single takes only its first signal, so if the transformer emits several pairs for one
        // task, only the first output reaches the caller.
        task.emitter.onSuccess(output);
    }

    /**
     * Lazy: nothing is queued until the Single is subscribed, and each subscription queues the
     * input again as a separate task.
     */
    public final Single<OUTPUT> execute(final INPUT input) {
        return Single.create(new SingleOnSubscribe<OUTPUT>() {
            @Override
            public void subscribe(SingleEmitter<OUTPUT> emitter) throws Exception {
                tasks.onNext(new TaskItem<INPUT, OUTPUT>(emitter, input));
            }
        });
    }

    public static final class TaskItem<INPUT, OUTPUT> {
        public final SingleEmitter<OUTPUT> emitter;
        public final INPUT input;

        public TaskItem(SingleEmitter<OUTPUT> emitter, INPUT input) {
            this.emitter = emitter;
            this.input = input;
        }
    }

}
