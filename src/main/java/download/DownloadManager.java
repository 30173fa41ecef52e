package download;

/**
 * Download-wide switches.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    /** Whether every unit's contacts count as open, whatever their own privacy setting. */
    public boolean allOpen;

    public static DownloadManager getInstance() {
        return instance;
    }

    public boolean isAllOpen() {
        return allOpen;
    }
}
