package com.elnoren.gallery.album.bean;

/**
 * An album of the gallery.
 */
public class Album {
}
