package com.elnoren.mobile.http.log;

/**
 * A logged call's Time (type of HttpEventListenerFactory's per-thread slot).
 */
public class HttpTime {
}
