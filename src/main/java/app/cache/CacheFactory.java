/*
 * Static factories that return either a cache that discards everything or a file-backed cache
 * bound to a context.
 */
package app.cache;

import android.content.Context;

public class CacheFactory {

    public static Cache createNoOpCache() {
        return new NoOpCache();
    }

    /**
     * 创建基于上下文的缓存组件
     * @param context 上下文
     * @return 缓存组件实例
     */
    public static Cache createCache(Context context) {
        return new FileCache(context);
    }
}
