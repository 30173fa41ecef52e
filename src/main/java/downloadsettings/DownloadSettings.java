/*
 * Process-wide mutable setting that starts at 1 on every process start.
 */
package downloadsettings;

/**
 * When downloads ask before using mobile data: 1 for large files on a mobile network, 3 always.
 */
public class DownloadSettings {

    public static int downloadMode = 1;
}
