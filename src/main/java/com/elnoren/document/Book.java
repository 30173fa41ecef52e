package com.elnoren.document;

/**
 * A book of the library: its title and download state (0 none, 1 paused, 2 completed).
 */
public class Book {

    public String title;
    public int completed;
}
