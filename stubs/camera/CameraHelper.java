/*
 * Static current points at the helper that last called open, and only release on that same helper
 * clears it. deliverFrame and deliverError reach a listener only through current. Frames need open
 * to have been called and no pause or release since, while errors need only current and a
 * listener.
 */
package camera;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Stand-in for the exam camera (a device). It opens no camera: open and switchCamera report the
 * camera as opened, and a frame a caller hands to deliverFrame goes to the listener as a preview
 * frame of the open camera.
 */
public class CameraHelper {

    private static CameraHelper current;

    private Listener listener;
    private boolean facing = true;
    private int displayOrientation;
    private boolean opened;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void open(Activity activity, int screenOrientation) {
        current = this;
        displayOrientation = screenOrientation;
        opened = true;
        if (listener != null) {
            listener.onCameraOpened(facing);
        }
    }

    /** cameraId as in Camera.CameraInfo: 1 front, 0 back. */
    public void switchCamera(int cameraId) {
        facing = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (opened && listener != null) {
            listener.onCameraOpened(facing);
        }
    }

    public void pause() {
        stop();
    }

    public void release() {
        stop();
        if (current == this) {
            current = null;
        }
    }

    private void stop() {
        if (opened && listener != null) {
            opened = false;
            listener.onCameraStopped();
        }
    }

    /** Hands an NV21 frame to the open camera's listener. */
    public static void deliverFrame(byte[] data, Camera.Size previewSize) {
        CameraHelper helper = current;
        if (helper != null && helper.opened && helper.listener != null) {
            helper.listener.onPreviewFrame(data, helper.facing, previewSize, android.graphics.ImageFormat.NV21, helper.displayOrientation);
        }
    }

    /** Reports a failure of the open camera. */
    public static void deliverError(String message) {
        CameraHelper helper = current;
        if (helper != null && helper.listener != null) {
            helper.listener.onCameraError(helper.facing, message);
        }
    }

    public interface Listener {
        void onCameraStopped();

        void onPreviewFrame(byte[] data, boolean isFacing, Camera.Size previewSize, int format, int displayOrientation);

        void onCameraError(boolean isFacing, String message);

        void onCameraOpened(boolean isFacing);
    }
}
