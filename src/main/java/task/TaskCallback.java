/*
 * Two-method listener for a task's result or its thrown error.
 */
package task;

public interface TaskCallback<T> {

    void onComplete(T result);

    void onError(Throwable throwable);
}
