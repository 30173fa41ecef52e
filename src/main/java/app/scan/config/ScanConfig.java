/*
 * Compile-time constants: debugging off, a package name string and the release build type.
 */
package app.scan.config;

public final class ScanConfig {
    public static final boolean DEBUG = false;
    public static final String HMS_PACKAGE = "com.elnoren.scan.hms";
    public static final String BUILD_TYPE = "release";
}
