package task;

/**
 * Hears the end of a task, on the main thread.
 */
public interface TaskCallback<T> {

    void onComplete(T result);

    void onError(Throwable throwable);
}
