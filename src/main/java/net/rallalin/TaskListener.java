package net.rallalin;

/**
 * 异步回调的TaskListener
 *
 */
public interface TaskListener {

	/**
	 * 对应于onPreExecute()方法,在任务开始执行前调用
	 *
	 */
	public void onPreExecute(); // first

	/**
	 * 对应于onPostExecute()方法,主要用来数据填充与显示
	 *
	 */
	public void onPostExecute(Object o); // last

	/**
	 *对应于onProgressUpdate()方法,主要用来显示加载进度
	 *
	 */
	public void onUpdateProgress(Object o);

}
