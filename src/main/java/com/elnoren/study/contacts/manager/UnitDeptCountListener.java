/*
 * Single-method callback for anyone showing department head-counts.
 */
package com.elnoren.study.contacts.manager;

/**
 * Told when department head-counts change.
 */
public interface UnitDeptCountListener {
    void onCountUpdated();
}
