/*
 * Holds one public static product id; it is not final, so any code can change it at runtime.
 */
package rv;

/**
 * The product this build is; it names the app in the User-Agent.
 */
public class ProductConfig {

    public static int productId = 3;
}
