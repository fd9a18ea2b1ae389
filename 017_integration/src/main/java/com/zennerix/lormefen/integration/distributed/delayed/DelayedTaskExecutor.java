package com.zennerix.lormefen.integration.distributed.delayed;

import java.io.Serializable;

/**
 * 延迟任务执行器
 *
 */
public interface DelayedTaskExecutor<V extends Serializable> {

    /**
     * 执行延迟任务
     *
     * @param task 延迟任务
     */
    default void accept(DelayedTask<V> task) {

    }

    /**
     * 拒绝处理延迟任务, 一般是因为任务已被取消
     *
     * @param task 延迟任务
     */
    default void reject(DelayedTask<V> task) {

    }
}
