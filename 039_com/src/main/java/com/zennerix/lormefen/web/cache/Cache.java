package com.zennerix.lormefen.web.cache;

import java.util.Map;

/**
 * 缓存接口
 */

public interface Cache {

    /**
     * 设置
     * @param cacheKey
     *            key
     * @param jsonValue
     *            json字符串值
     */
    void set(String cacheKey, String jsonValue);

    /**
     * 删除
     */
    void delete(String cacheKey);

    /**
     * 获取json值
     */
    String get(String cacheKey);

    /**
     * 批量获取json值
     */
    Map<String, String> getAll();

}
