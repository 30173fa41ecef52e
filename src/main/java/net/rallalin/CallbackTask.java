/*
 * Async task that runs one RunCallback on the background thread and forwards the pre and post
 * phases to an optional TaskListener. Both are set before execution and cleared once the post
 * phase finishes.
 */
package net.rallalin;

import com.fanzhou.task.MyAsyncTask;

/**
 * 自定义AsyncTask，实现即将传过来的runnable 放在异步执行
 *
 */

public class CallbackTask extends MyAsyncTask<Void, Void, Void> {
	public TaskListener listener;
	public RunCallback callback;

	@Override
    public TaskListener getAsyncTaskListener() {
		return this.listener;
	}

	@Override
    public void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null)
			this.listener.onPreExecute();
	}

	@Override
    public void setAsyncTaskListener(TaskListener asyncTaskListener) {
		this.listener = asyncTaskListener;
	}

	@Override
    public Void doInBackground(Void... params) {
		// A null callback makes the background phase a no-op that still returns null.
		if (this.callback != null)
			this.callback.run();
		return null;
	}

	public RunCallback getCallback() {
		return callback;
	}

	@Override
    public void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (this.listener != null)
			this.listener.onPostExecute(result);
		// Both references are cleared only after the listener has received the result.
		this.callback = null;
		this.listener = null;
	}

	public void setCallback(RunCallback runCallBack) {
		this.callback = runCallBack;
	}

	/**
	 * 处理异步加载分发
	 * 
	 */
	public static interface RunCallback {
		public void run();
	};
}
