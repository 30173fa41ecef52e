package loader;

/**
 * Loads the gallery's albums.
 */
public class AlbumLoader {
}
