package com.zennerix.lormefen.datasync.source;

/**
 * 本地缓存与数据源中心的接口定义
 *
 */

public interface SourceController {
    /**
     * 设定数据源数据的方法
     *
     * @return 数据有变化或者之前<strong>没有</strong>这条数据则返回true，否则返回false
     * @throws IllegalArgumentException 所操作的key为非法数据的情况下抛出
     */
    boolean set(String key, String value) throws IllegalArgumentException;

    /**
     * 获取指定的数据
     *
     * @throws IllegalArgumentException 所操作的key为非法数据的情况下抛出
     */
    String get(String key) throws IllegalArgumentException;

    /**
     * 删除一条数据
     */
    void delete(String key);
}
