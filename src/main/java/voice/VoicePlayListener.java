package voice;

/**
 * Hears voice playback.
 */
public interface VoicePlayListener {
}
