/*
 * The interface has a single method, so a lambda or a method reference can implement it.
 */
package zq;

/**
 * The second configured string value, read on each call.
 */
public interface SecondaryStringSource {

    String get();
}
