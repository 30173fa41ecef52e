/*
 * Hands out fixed-size thread pools: a shared four-thread pool, or a new pool on every call to the
 * sized variant.
 */
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Background executors: a shared one, or one of at most the given number of threads.
 */
public class ExecutorFactory {

    private static final ExecutorService shared = newExecutor(4);

    public static Executor getExecutor() {
        return shared;
    }

    public static Executor getExecutor(int maxThreads) {
        return newExecutor(maxThreads);
    }

    private static ExecutorService newExecutor(int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        // Even core threads end after 30 idle seconds, so an idle pool holds no threads. The queue
        // is unbounded, so extra tasks wait rather than adding threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
