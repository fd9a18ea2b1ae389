/*
 * Module handler that sets or deletes data by key and reports a class object.
 */
package com.zennerix.lormefen.datasync.client.cache;

/**
 * 被同步的业务模块对应的处理器，
 * 用于处理数据的操作请求
 */
public interface DataSyncHandler {

    Class<?> getClazz();

    /**
     * 模块的set方法
     */
    Object set(String key, Object data);

    /**
     * 模块的del方法
     */
    void del(String key);
}
