/*
 * Abstract unit of work whose doInBackground may throw any checked exception.
 */
package task;

/**
 * Background work whose result goes to a TaskCallback.
 */
public abstract class AsyncTaskBase<T> {

    public abstract T doInBackground() throws Exception;
}
