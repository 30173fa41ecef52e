/*
 * Static mutable flags shared across the process; they stay false or empty until something assigns
 * them, and nothing synchronizes them.
 */
package appconfig;

/**
 * Feature flags of the remote app config, for the whole process.
 */
public class GlobalConfig {

    public static boolean forbidShare;
    public static boolean realnameForAlbumAndCamera;
    public static boolean realnameForYunpan;
    public static String graySer = "";
    public static String grayVer = "";
}
