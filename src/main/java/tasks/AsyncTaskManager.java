/*
 * Two shared managers that differ only in their executor. One is a cached thread pool that starts
 * threads as needed; the other is a single thread that runs tasks one at a time in the order
 * submitted. submit wraps a task without running it; execute or subscribe hands it to that
 * manager's executor. Outcomes come back through a main-looper Handler.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background: the default executor in parallel, the serial one in order.
 */
public class AsyncTaskManager {

    private static final AsyncTaskManager DEFAULT = new AsyncTaskManager(Executors.newCachedThreadPool());
    private static final AsyncTaskManager SERIAL = new AsyncTaskManager(Executors.newSingleThreadExecutor());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Executor executor;

    private AsyncTaskManager(Executor executor) {
        this.executor = executor;
    }

    public static AsyncTaskManager defaultExecutor() {
        return DEFAULT;
    }

    public static AsyncTaskManager serialExecutor() {
        return SERIAL;
    }

    public <T> Task<T> submit(AsyncTaskBase<T> task) {
        return new Task<>(task);
    }

    /**
     * An inner, non-static class, so each Task runs on the executor of the manager that created
     * it.
     */
    public class Task<T> {
        private final AsyncTaskBase<T> task;

        Task(AsyncTaskBase<T> task) {
            this.task = task;
        }

        public void execute() {
            // Runs the task and drops its result or error.
            subscribe(null);
        }

        /**
         * Runs the task; the callback gets its result or error on the main thread.
         */
        public void subscribe(TaskCallback<T> callback) {
            // Each call queues another run. Throwable is caught, so Errors reach onError too. On
            // the serial manager a long task holds back every task queued after it.
            executor.execute(() -> {
                try {
                    T result = task.doInBackground();
                    if (callback != null) {
                        MAIN.post(() -> callback.onComplete(result));
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        MAIN.post(() -> callback.onError(t));
                    }
                }
            });
        }
    }
}
