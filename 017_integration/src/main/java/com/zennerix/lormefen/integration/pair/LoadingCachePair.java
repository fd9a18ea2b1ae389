/*
 * Wraps another Pair in a Guava loading cache. The first get of a key reads from the source. Later
 * gets reuse the same Value until the given number of minutes has passed since it was loaded.
 */
package com.zennerix.lormefen.integration.pair;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.TimeUnit;

/**
 * 经来源读取，并把读到的值保留给定的分钟数
 */
public class LoadingCachePair implements Pair {

    private final LoadingCache<String, Value> cache;

    public LoadingCachePair(Pair source, int durationInMinutes) {
        this.cache = CacheBuilder.newBuilder().expireAfterWrite(durationInMinutes, TimeUnit.MINUTES)
                .build(CacheLoader.from(source::get));
    }

    @Override
    public Value get(String key) {
        return cache.getUnchecked(key);
    }
}
