/*
 * Supplies the cache key string; callers may pass a lambda such as () -> KEY.
 */
package com.zennerix.lormefen.cache;

/**
 * 缓存KEY生成器
 */
public interface KeyGenerator {

    String generateKey();
}
