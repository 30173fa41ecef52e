/*
 * Single-method task whose run may throw any Throwable, so callers must catch or declare it.
 */
package common;

/**
 * A unit of work that may throw.
 */
public interface AsyncTask2 {

    void run() throws Throwable;
}
