/*
 * Each execute runs the work on a shared cached thread pool. It returns a new LiveData that later
 * receives a CallData holding either the result or the thrown error.
 */
package j9;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.async2.CallData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a piece of work off the main thread and posts its outcome as LiveData.
 */
public class AsyncLoader<T> {

    public interface Work<T> {
        T call() throws Throwable;
    }

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final Work<T> work;

    private AsyncLoader(Work<T> work) {
        this.work = work;
    }

    public static <T> AsyncLoader<T> create(Work<T> work) {
        return new AsyncLoader<>(work);
    }

    public LiveData<CallData<T>> execute() {
        MutableLiveData<CallData<T>> live = new MutableLiveData<>();
        executor.execute(() -> {
            CallData<T> data = new CallData<>();
            try {
                data.data = work.call();
            } catch (Throwable e) {
                data.error = e;
            }
            // postValue is used because this runs on a worker thread.
            live.postValue(data);
        });
        return live;
    }
}
