package com.elnoren.mobile.http.log;

/**
 * A logged call's Request (type of HttpEventListenerFactory's per-thread slot).
 */
public class HttpRequest {
}
