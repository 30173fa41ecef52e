package common;

/**
 * Where an uploaded attachment belongs.
 */
public class AttachmentSource {

    public static final int NOTE = 1;
    public static final int COOPERATE_NOTE = 2;
}
