/*
 * The interface has a single method, so a lambda such as () -> value implements it.
 */
package zq;

/**
 * A string value read on each call.
 */
public interface StringSource {

    String get();
}
