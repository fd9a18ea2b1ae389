package com.zennerix.lormefen.datasync.client.cache;

import java.util.Map;

/**
 * 只读的cache
 */
public interface Cache {
    /**
     * 根据key获取对应的数据对象
     */
    <T> T get(String key) throws NullPointerException;

    /**
     * 获取缓存中所有的数据
     */
    Map<String, Object> getAll();

    /**
     * 返回缓存的实体数据个数
     */
    long size();
}
