/*
 * A single-method callback that receives a notice with no arguments.
 */
package app.common.callback;

public interface ActionListener {
    void onDone();
}
