/*
 * TaskListener with empty bodies for every callback, including a varargs progress overload.
 */
package net.rallalin;

public class DefaultTaskListener implements TaskListener {

	public void onPreExecute() {
	}

	public void onPostExecute(Object o) {
	}

	public void onUpdateProgress(Object o) {
	}

	public void onUpdateProgress(Object... o) {
	}

}
