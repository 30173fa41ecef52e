package com.elnoren.mobile.resource.ui;

/**
 * A loaded resource record, passed to ResourceListener.
 */
public class ResourceLog {
}
