/*
 * Hands a payload from one place to another by key. `register` stores the payload in a static map
 * under a random UUID key, and `take` removes it and returns it once. Each holder watches its
 * `LifecycleOwner`, and on `ON_DESTROY` it drops itself from the map. `take` detaches the
 * observer, so a holder is removed by whichever comes first. A second `take` of the same key
 * returns null.
 */
package com.elnoren.gallery.internal;

import android.annotation.SuppressLint;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import util.StringUtils2;

public class TransferData implements LifecycleObserver {

    //1. 使用lifecycle 绑定LifecycleOwner生命周期；
    //2. 使用map保存数据源；
    //3. 生命周期结束时从map里移除数据源；

    // 保存的数据源映射
    public static Map<String, TransferData> registry = new HashMap<>();

    public static Map getRegistry() {
        return registry;
    }

    public static String keyOf(TransferData data) {
        return data.key;
    }

    // 生命周期观察
    @SuppressLint("RestrictedApi")
    public final GenericLifecycleObserver lifecycleObserver = new GenericLifecycleObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Only `ON_DESTROY` acts. The observer unregisters itself before the entry is removed
            // from the map.
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                getRegistry().remove(TransferData.keyOf(TransferData.this));
            }
        }
    };

    // 生命周期宿主
    public LifecycleOwner owner;

    // 待处理的映射数据源
    public Object payload;

    // 映射id，map key
    public String key = UUID.randomUUID().toString();

    public TransferData(LifecycleOwner lifecycleOwner, Object data) {
        // A null or already destroyed owner leaves `owner` and `payload` null and adds no
        // observer. `register` still stores the holder, which only `take` can then remove, and
        // `take` returns null for it.
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        this.owner = lifecycleOwner;
        this.payload = data;
        lifecycleOwner.getLifecycle().addObserver(this.lifecycleObserver);
    }

    public static TransferData register(LifecycleOwner owner, Object data) {
        TransferData holder = new TransferData(owner, data);
        registry.put(holder.getKey(), holder);
        return holder;
    }

    /**
     * Removing from the map before detaching means a later `ON_DESTROY` cannot find this key. An
     * empty key, an unknown key and a key already taken all yield null.
     */
    public static Object take(String key) {
        if (StringUtils2.isEmpty(key)) {
            return null;
        }
        TransferData holder = registry.remove(key);
        if (holder != null) {
            holder.detach();
            return holder.getPayload();
        }
        return null;
    }

    /**
     * Clears `owner` after removing the observer, so a second call does nothing.
     */
    public final void detach() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this.lifecycleObserver);
        }
        owner = null;
    }

    public Object getPayload() {
        return payload;
    }

    public String getKey() {
        return key;
    }
}
