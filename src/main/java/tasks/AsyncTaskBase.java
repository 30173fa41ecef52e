/*
 * Work interface whose doInBackground declares no checked exceptions.
 */
package tasks;

/**
 * Work that runs on an AsyncTaskManager executor.
 */
public interface AsyncTaskBase<T> {
    T doInBackground();
}
