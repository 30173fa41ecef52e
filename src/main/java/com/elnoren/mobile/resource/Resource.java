package com.elnoren.mobile.resource;

/**
 * A resource of the resource library.
 */
public class Resource {
}
