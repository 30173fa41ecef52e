package com.elnoren.mobile.editor.bean;

/**
 * A voice attachment queued for playback.
 */
public class PlayVoiceAttachment {
}
