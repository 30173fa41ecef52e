package hd;

/**
 * Hears a file download.
 */
public interface DownloadListener {
}
