package task;

import android.os.Handler;
import android.os.Looper;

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
