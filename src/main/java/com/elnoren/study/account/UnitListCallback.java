/*
 * Both callbacks default to doing nothing, so an implementer overrides only the event it needs.
 */
package com.elnoren.study.account;

/**
 * Hears that the units of the account were loaded (getUnitList), or that the account may go on
 * to its unit list (requestUnitList).
 */
public interface UnitListCallback {

    default void onComplete() {
    }

    default void onProceed() {
    }
}
