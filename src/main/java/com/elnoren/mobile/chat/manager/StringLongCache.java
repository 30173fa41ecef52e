/*
 * BaseCache of String keys to Long values; the no-argument constructor passes 5000 and 3000 to
 * BaseCache.
 */
package com.elnoren.mobile.chat.manager;

import cache.BaseCache;

public class StringLongCache  extends BaseCache<String, Long> {

    public StringLongCache() {
        this(5000, 3000);
    }

    public StringLongCache(int maxCacheSize, int cacheSize) {
        super(maxCacheSize, cacheSize);
    }

}
