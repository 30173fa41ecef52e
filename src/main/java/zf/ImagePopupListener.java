package zf;

/**
 * Hears the actions of a note image's popup.
 */
public interface ImagePopupListener {
}
