/*
 * Base address of the course server, ending in a slash so that paths can be appended.
 */
package hosts;

/**
 * Base addresses of the app's servers (placeholders, see ApiRequest).
 */
public class ApiHosts {

    public static final String COURSE = "https://course.example/";
}
