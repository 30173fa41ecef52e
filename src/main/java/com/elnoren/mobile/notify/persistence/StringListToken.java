/*
 * Gson type token for ArrayList<String>, used by the loader to decode the to-names list.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListToken extends TypeToken<ArrayList<String>> {
}
