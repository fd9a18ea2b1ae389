/*
 * Applies data-sync actions to a local MutableCache. Add and update both overwrite the entry
 * through set and pass the value type along. Remove deletes the key through del.
 */
package com.zennerix.lormefen.datasync.client.actions;

import com.zennerix.lormefen.datasync.client.Action;
import com.zennerix.lormefen.datasync.client.cache.MutableCache;

/**
 * 作用于本地可修改缓存的数据动作
 */
public class CacheAction implements Action {

    private final MutableCache cache;

    public CacheAction(MutableCache cache) {
        this.cache = cache;
    }

    @Override
    public void add(String key, Object data, Class<?> valueType) {
        cache.set(key, data, valueType);
    }

    @Override
    public void update(String key, Object data, Class<?> valueType) {
        cache.set(key, data, valueType);
    }

    @Override
    public void remove(String key, Class<?> valueType) {
        cache.del(key, valueType);
    }
}
