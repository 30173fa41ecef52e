/*
 * Gson type token describing ArrayList<IssuingArray>, used when decoding stored JSON.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import com.elnoren.mobile.notify.IssuingArray;

import java.util.ArrayList;

class IssuingArrayToken extends TypeToken<ArrayList<IssuingArray>> {
}
