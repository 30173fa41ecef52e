package com.elnoren.mobile.notify.persistence;

import java.util.ArrayList;

/**
 * Fixes the type argument used when parsing getToNameStr() into a list of strings.
 */
class StringListToken extends fw.a<ArrayList<String>> {
}
