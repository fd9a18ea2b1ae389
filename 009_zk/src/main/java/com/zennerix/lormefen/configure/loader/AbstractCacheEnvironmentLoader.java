/*
 * Holds one Properties object per key, created empty in the constructor or on first access. get
 * fills it on demand and reload refills it in place from the bytes readSource0 returns. Subclasses
 * supply readSource0 and destroy.
 */
package com.zennerix.lormefen.configure.loader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存远程属性的加载器：每个key经 readSource0 读取、按properties解析后缓存；
 * 每个key的 Properties 实例不变，reload 只替换其内容，所以引用它的属性源随之更新
 */
public abstract class AbstractCacheEnvironmentLoader {

    protected final String addresses;

    private final Map<String, Properties> cache = new ConcurrentHashMap<>();

    public AbstractCacheEnvironmentLoader(String address, String[] keys) {
        this.addresses = address;
        for (String key : keys) {
            cache.put(key, new Properties());
        }
    }

    /**
     * 某个key的属性，首次访问时加载
     */
    public Properties get(String key) {
        // A key whose source yields no properties stays empty, so every get reads it again.
        Properties properties = cache.computeIfAbsent(key, k -> new Properties());
        if (properties.isEmpty()) {
            reload(key);
        }
        return properties;
    }

    /**
     * 重新读取某个key，节点不存在时为空
     */
    public void reload(String key) {
        Properties loaded = new Properties();
        // A null source means no data; the loaded set stays empty and the update below clears the
        // key's entries.
        byte[] source = readSource0(key);
        if (null != source) {
            try {
                loaded.load(new ByteArrayInputStream(source));
            } catch (IOException e) {
                // A parse failure throws before the cached object is touched, so its old values
                // stay.
                throw new IllegalStateException("parse " + key, e);
            }
        }
        Properties properties = cache.computeIfAbsent(key, k -> new Properties());
        // Properties methods lock the object itself, so holding that lock keeps other callers from
        // seeing the half-updated state between the two steps.
        synchronized (properties) {
            // Drops keys that are gone, then overwrites the rest: old {a=1, b=2} with new {b=3,
            // c=4} becomes {b=3, c=4}.
            properties.keySet().retainAll(loaded.keySet());
            properties.putAll(loaded);
        }
    }

    protected abstract byte[] readSource0(String key);

    public abstract void destroy();
}
