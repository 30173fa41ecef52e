/*
 * A single mutable static int that stays 0 until some code assigns it.
 */
package common;

/**
 * The app's id on its servers.
 */
public class AppConfig {

    public static int appId;
}
