/*
 * Gives each RobotListener callback an empty body, so a caller subclasses it and overrides only
 * the taps it handles; the others are dropped.
 */
package listener;

/**
 * A RobotListener that ignores every tap; override the ones needed.
 */
public class RobotListenerAdapter implements RobotListener {

    @Override
    public void onKeyboardClick() {
    }

    @Override
    public void onSpeechClick() {
    }

    @Override
    public void onCameraClick() {
    }

    @Override
    public void onSpeechRequested() {
    }

    @Override
    public void onSpeechStopRequested() {
    }

    @Override
    public void onErrorRetry() {
    }
}
