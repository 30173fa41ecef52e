/*
 * Mutable holder whose public fields are filled and read directly, with no checks on their
 * consistency.
 */
package frame;

import android.hardware.Camera;

/**
 * One camera preview frame (NV21 bytes) and how the camera was turned when it was taken.
 */
public class FrameData {
    public boolean isFacing;
    public byte[] bytes;
    public Camera.Size previewSize;
    public int format;
    public int displayOrientation;
}
