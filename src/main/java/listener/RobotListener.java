/*
 * One callback per tappable control of the assistant screen; the owner decides what each tap does.
 */
package listener;

/**
 * Taps on the assistant's bars and error view.
 */
public interface RobotListener {

    void onKeyboardClick();

    void onSpeechClick();

    void onCameraClick();

    void onSpeechRequested();

    void onSpeechStopRequested();

    void onErrorRetry();
}
