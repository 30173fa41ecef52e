/*
 * Gson type token for decoding a JSON array into an ArrayList of TopicImage.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import com.elnoren.mobile.group.TopicImage;

import java.util.ArrayList;

class ImageListToken extends TypeToken<ArrayList<TopicImage>> {
}
