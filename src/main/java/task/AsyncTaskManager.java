/*
 * One shared instance builds Task objects, each pairing a Callable with an executor; by default
 * that is the executor from ExecutorFactory. Nothing runs until execute, subscribe or observe is
 * called on a Task, and every such call runs the work once more. The result or exception is posted
 * through a Handler on the main looper, so callbacks always run on the main thread. getDefault and
 * getInstance return the same object.
 */
package task;

import android.os.Handler;
import android.os.Looper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import common.ExecutorFactory;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in the background; a subscribed callback gets the result or the error on the main
 * thread.
 */
public class AsyncTaskManager {
    private static final AsyncTaskManager instance = new AsyncTaskManager();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AsyncTaskManager getDefault() {
        return instance;
    }

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    /**
     * Only wraps the work; nothing starts until the Task is subscribed.
     */
    public <T> Task<T> create(Callable<T> work) {
        return new Task<>(work, ExecutorFactory.getExecutor());
    }

    public <T> Task<T> submit(AsyncTaskBase<T> task) {
        return submit(task, ExecutorFactory.getExecutor());
    }

    public <T> Task<T> submit(AsyncTaskBase<T> task, Executor executor) {
        // The method reference adapts doInBackground to Callable. Both declare Exception, so
        // checked failures pass through to onError.
        return new Task<>(task::doInBackground, executor);
    }

    public static class Task<T> {
        private final Callable<T> work;
        private final Executor executor;

        Task(Callable<T> work, Executor executor) {
            this.work = work;
            this.executor = executor;
        }

        public void execute() {
            // Runs the work and discards both its result and its error.
            subscribe(null);
        }

        /**
         * Like subscribe, but the callback is dropped once the owner is destroyed.
         */
        public void observe(LifecycleOwner owner, TaskCallback<T> callback) {
            // The owner's state is checked on the main thread when the outcome arrives, not when
            // the work starts. A destroyed owner only loses the callback; the work still runs to
            // its end, and the wrapper keeps owner and callback referenced until then.
            subscribe(new TaskCallback<T>() {
                @Override
                public void onComplete(T result) {
                    if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        callback.onComplete(result);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                        callback.onError(throwable);
                    }
                }
            });
        }

        public void subscribe(TaskCallback<T> callback) {
            // Each call queues a new run, so subscribing twice runs the work twice. Only Exception
            // is caught: an Error thrown by the work reaches the executor thread, and neither
            // callback runs.
            executor.execute(() -> {
                try {
                    T result = work.call();
                    if (callback != null) {
                        // A null result reaches onComplete as null.
                        mainHandler.post(() -> callback.onComplete(result));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        mainHandler.post(() -> callback.onError(e));
                    }
                }
            });
        }
    }
}
