package task;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AsyncTaskBase work on a pool; the callback hears the result on the main thread.
 */
public class AsyncTaskManager {

    private static final AsyncTaskManager instance = new AsyncTaskManager();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AsyncTaskManager getInstance() {
        return instance;
    }

    public <T> Task<T> submit(AsyncTaskBase<T> base) {
        return new Task<>(base, executor);
    }

    public class Task<T> {

        public final AsyncTaskBase<T> base;
        public final Executor executor;

        public Task(AsyncTaskBase<T> base, Executor executor) {
            this.base = base;
            this.executor = executor;
        }

        /**
         * Like subscribe, but the callback is dropped once the owner is destroyed.
         */
        public void observe(LifecycleOwner owner, TaskCallback<T> callback) {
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
            executor.execute(() -> {
                try {
                    T result = base.doInBackground();
                    mainHandler.post(() -> callback.onComplete(result));
                } catch (Throwable t) {
                    mainHandler.post(() -> callback.onError(t));
                }
            });
        }
    }
}
