package com.zennerix.lormefen.web.mapping;

/**
 * 缓存
 */
public interface Cache {
    /**
     * 缓存
     */
    void set(Object key,Object value);

    /**
     * 取缓存
     */
    String get(Object key);
}
