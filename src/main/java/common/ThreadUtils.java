/*
 * Runs AsyncTask2 jobs either on a shared thread pool or on the main thread. Both paths go through
 * runSafely, so a throwable from a job is printed and never reaches the pool thread or the main
 * looper.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work, and work whose failure is only logged.
 */
public class ThreadUtils {

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so many jobs
     * submitted at once all run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(AsyncTask2 task) {
        executor.execute(() -> runSafely(task));
    }

    /**
     * Runs the task on the main thread (now, when called there).
     */
    public static void runOnUiThread(AsyncTask2 task) {
        // On the main thread the task runs before this method returns; from any other thread it is
        // queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(task);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> runSafely(task));
        }
    }

    /**
     * Runs the task on the calling thread; a throwable is printed, not thrown.
     */
    public static void runSafely(AsyncTask2 task) {
        try {
            task.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
