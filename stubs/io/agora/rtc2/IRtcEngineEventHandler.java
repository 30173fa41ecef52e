package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC SDK's event handler (the SDK needs its native engine): only the
 * report types the app keeps per participant.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Empty here; Agora's class carries uid and volume fields.
     */
    public static class AudioVolumeInfo {
    }

    public static class RemoteVideoStats {
    }
}
