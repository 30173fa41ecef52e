/*
 * Derives a book's ssid from the file name alone, without opening the file.
 */
package schedulesync;

import java.io.File;

/**
 * Reads what a book file tells of its book.
 */
public class ScheduleSyncHelper {

    /**
     * A book file is named by its ssid (e.g. 12345678.pdz); null when the name holds none.
     */
    public static String readSsid(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // With no dot the whole name is used. "12345678.pdz" gives "12345678", but "a.12.pdz"
        // gives "a.12", which fails the digit test and yields null.
        String ssid = dot < 0 ? name : name.substring(0, dot);
        return ssid.matches("\\d+") ? ssid : null;
    }
}
