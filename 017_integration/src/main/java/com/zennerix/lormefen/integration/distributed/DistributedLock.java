package com.zennerix.lormefen.integration.distributed;

/**
 * 分布式锁
 */
public interface DistributedLock {

    /**
     * 不等待地尝试获取锁
     *
     * @return 是否获取到
     */
    boolean acquire() throws Exception;

    /**
     * 释放已获取的锁
     */
    void release() throws Exception;
}
