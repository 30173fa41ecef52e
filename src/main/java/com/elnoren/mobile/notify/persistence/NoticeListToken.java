/*
 * Gson type token for ArrayList<NoticeInfo>, used by the loader to decode the stored reply list.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;

class NoticeListToken extends TypeToken<ArrayList<NoticeInfo>> {
}
