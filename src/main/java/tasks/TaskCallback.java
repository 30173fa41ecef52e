/*
 * Listener for an error or a result, used by tasks.AsyncTaskManager.
 */
package tasks;

/**
 * Receives a task's outcome on the main thread.
 */
public interface TaskCallback<T> {
    void onError(Throwable throwable);

    void onComplete(T result);
}
