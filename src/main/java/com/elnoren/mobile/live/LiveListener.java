package com.elnoren.mobile.live;

/**
 * Hears a live broadcast.
 */
public interface LiveListener {
}
