/*
 * Wraps one BackgroundTask. Each execute call starts a fresh run through ThreadUtils.execute and
 * returns a new LiveData, which later receives a single CallData holding either data or error.
 */
package task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnoren.library.async2.CallData;

import common.ThreadUtils;

/**
 * Runs a BackgroundTask on a worker thread; the LiveData gets its CallData when it ends.
 */
public class TaskRunner<T> {

    public final BackgroundTask<T> task;

    public TaskRunner(BackgroundTask<T> task) {
        this.task = task;
    }

    public static <T> TaskRunner<T> of(BackgroundTask<T> task) {
        return new TaskRunner<>(task);
    }

    public LiveData<CallData<T>> execute() {
        MutableLiveData<CallData<T>> liveData = new MutableLiveData<>();
        ThreadUtils.execute(() -> {
            CallData<T> callData = new CallData<>();
            try {
                callData.data = task.doInBackground();
            } catch (Throwable t) {
                // Any Throwable, Errors included, is caught here; data then keeps its default.
                callData.error = t;
            }
            // postValue is the LiveData setter meant for non-main threads. LiveData keeps the
            // value, so an observer attached after the run ends still receives it.
            liveData.postValue(callData);
        });
        return liveData;
    }
}
