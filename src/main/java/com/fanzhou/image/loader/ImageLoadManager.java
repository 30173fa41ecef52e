/*
 * Eager singleton: the one instance is created when the class loads, and getInstance always
 * returns it.
 */
package com.fanzhou.image.loader;

/**
 * The shared image loader.
 */
public class ImageLoadManager {

    private static final ImageLoadManager instance = new ImageLoadManager();

    public static ImageLoadManager getInstance() {
        return instance;
    }
}
