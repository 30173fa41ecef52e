/*
 * Abstract work for TaskRunner whose doInBackground may throw any Throwable.
 */
package task;

/**
 * Work for a worker thread that yields a value.
 */
public abstract class BackgroundTask<T> {

    public abstract T doInBackground() throws Throwable;
}
