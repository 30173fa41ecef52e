/*
 * Maps each category id string to its display name. The table is filled once, in the static
 * initializer, when the class loads, and looking up an id that is not listed returns null from the
 * HashMap.
 */
package com.elnoren.mobile.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the resource categories, by cataid.
 */
public class ResourceCategories {

    public static final Map<String, String> CATEGORY_NAMES = new HashMap<>();

    static {
        CATEGORY_NAMES.put("100000013", "小组");
        CATEGORY_NAMES.put("100000015", "网页");
        CATEGORY_NAMES.put("100000017", "文件夹");
        CATEGORY_NAMES.put("100000019", "云盘");
        CATEGORY_NAMES.put("100000020", "话题");
        CATEGORY_NAMES.put("100000021", "笔记");
        CATEGORY_NAMES.put("100000022", "直播");
        CATEGORY_NAMES.put("100000023", "笔记本");
        CATEGORY_NAMES.put("100000026", "微课");
        CATEGORY_NAMES.put("100000028", "通知");
    }
}
