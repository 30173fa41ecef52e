/*
 * Gson type token for ArrayList<NoticePersonnelInfo>, used by the loader to decode the receiver
 * list.
 */
package com.elnoren.mobile.notify.persistence;

import com.google.gson.reflect.TypeToken;

import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;

import java.util.ArrayList;

class ReceiverListToken extends TypeToken<ArrayList<NoticePersonnelInfo>> {
}
