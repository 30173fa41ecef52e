package com.elnoren.mobile.http.log;

/**
 * A logged call's Response (type of HttpEventListenerFactory's per-thread slot).
 */
public class HttpResponse {
}
