/*
 * Holds the base API address as one constant that ends in a slash, so paths are appended to it
 * directly.
 */
package config;

/**
 * The base address of the API server (a placeholder; see README for the server setting).
 */
public class ApiConfig {

    public static final String BASE_URL = "https://api.example/";
}
