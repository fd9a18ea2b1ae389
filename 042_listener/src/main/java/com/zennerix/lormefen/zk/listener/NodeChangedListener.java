/*
 * Defines the callback for changes to a node's content, with a default executor for handling them;
 * overriding isDelayedShutdown to return true wraps that executor so it lets the JVM exit.
 */
package com.zennerix.lormefen.zk.listener;

import com.zennerix.lormefen.utils.NamedThreadFactory;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface NodeChangedListener {

    /**
     * 当前节点内容变更回调
     * @param path 变更的节点
     * @param data 节点内容
     */
    void update(String path, byte[] data);

    /**
     * 是否延迟关闭
     *
     * @return 是否延迟关闭
     */
    default boolean isDelayedShutdown() {
        return false;
    }

    /**
     * 获取执行器
     *
     * @return 执行器
     */
    default ExecutorService getExecutorService() {
        // Each call builds a new pool fixed at 10 threads with an unbounded queue, so extra tasks
        // wait instead of being rejected.
        final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(10, 10,
                10, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new NamedThreadFactory("listener"));
        // Guava's exiting wrapper makes the pool's threads daemons and adds a shutdown hook that
        // waits a bounded time for pending tasks.
        return isDelayedShutdown() ? MoreExecutors.getExitingExecutorService(threadPoolExecutor) : threadPoolExecutor;
    }
}
