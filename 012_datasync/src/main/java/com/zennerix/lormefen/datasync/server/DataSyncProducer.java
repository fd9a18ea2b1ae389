package com.zennerix.lormefen.datasync.server;

import com.zennerix.lormefen.datasync.server.sync.SyncOperationException;
import com.zennerix.lormefen.datasync.source.SourceOperationException;

/**
 * 本地缓存提供发布操作的接口
 *
 */
public interface DataSyncProducer {
    /**
     * 发送一条数据同步的请求
     * 将给定的数据放入到源和同步中心中
     *
     * @throws SourceOperationException
     * @throws SyncOperationException
     * @throws IllegalArgumentException 所操作的key为非法数据的情况下抛出
     */
    void post(String key, Object value) throws SourceOperationException, SyncOperationException,
        IllegalArgumentException;

    /**
     * 根据指定的key删除一条数据
     */
    void delete(String key);

}
