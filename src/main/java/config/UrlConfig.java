/*
 * Gives the fixed address of the customer-service web page.
 */
package config;

/**
 * Addresses of the app's web pages.
 */
public class UrlConfig {

    public static String getCustomerServiceUrl() {
        return "https://help.example/customer-service";
    }
}
