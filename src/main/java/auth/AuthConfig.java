/*
 * Static mutable fields that stay null until assigned and are shared by every reader in the
 * process.
 */
package auth;

/**
 * The account for servers that ask for HTTP authentication (null when there is none).
 */
public class AuthConfig {

    public static String username;
    public static String password;
}
