package task;

/**
 * Work for AsyncTaskManager.submit, run off the main thread.
 */
public abstract class AsyncTaskBase<T> {

    public abstract T doInBackground() throws Exception;
}
