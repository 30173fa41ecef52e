/*
 * Wraps a fixed thread pool so preload tasks run off the caller's thread, and turns a refused
 * submission into a false return instead of an exception.
 */
package com.elnoren.mobile.webapp.preload.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs preload tasks on a pool of the given number of threads.
 */
public class ScheduleSyncHelper {

    private final ExecutorService executor;

    public ScheduleSyncHelper(int threads) {
        // A zero or negative count is raised to one thread, so the pool can always run tasks.
        executor = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    /**
     * False when the pool refuses the task.
     */
    public boolean submit(Runnable task) {
        try {
            executor.execute(task);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
