/*
 * Both methods have no default body, so each implementer decides how its levels are kept.
 */
package com.elnoren.android.app;

/**
 * A part of a screen that can take the back press: hasPrevious tells whether it has a level to go
 * back to, onBackPressed goes there and returns true when it did.
 */
public interface BackInterceptable {

    boolean hasPrevious();

    boolean onBackPressed();
}
