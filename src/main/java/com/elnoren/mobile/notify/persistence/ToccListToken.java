package com.elnoren.mobile.notify.persistence;

import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;

import java.util.ArrayList;

/**
 * Fixes the type for getToccStr(). It has the same element type as ReceiverListToken.
 */
class ToccListToken extends fw.a<ArrayList<NoticePersonnelInfo>> {
}
