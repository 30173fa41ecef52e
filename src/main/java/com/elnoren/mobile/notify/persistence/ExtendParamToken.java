/*
 * Gson type token for decoding stored JSON into one ExtendParam.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import com.elnoren.mobile.notify.bean.ExtendParam;

class ExtendParamToken extends TypeToken<ExtendParam> {
}
