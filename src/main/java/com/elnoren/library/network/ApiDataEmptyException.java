package com.elnoren.library.network;

/**
 * The server replied with no data.
 */
public class ApiDataEmptyException extends Exception {
}
