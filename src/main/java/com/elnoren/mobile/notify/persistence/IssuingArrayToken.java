package com.elnoren.mobile.notify.persistence;

import com.elnoren.mobile.notify.IssuingArray;

import java.util.ArrayList;

/**
 * Fixes the type argument used when parsing getIssuingArrayStr() in NoticeInfoLoader.
 */
class IssuingArrayToken extends fw.a<ArrayList<IssuingArray>> {
}
