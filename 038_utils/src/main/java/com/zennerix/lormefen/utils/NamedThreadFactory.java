/*
 * Names threads with the prefix, a dash and a counter starting at 1; prefix "worker" gives
 * worker-1, then worker-2.
 */
package com.zennerix.lormefen.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称前缀命名线程的工厂，线程名为 前缀-序号
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * The atomic counter keeps names unique when threads are created at the same time.
     */
    private final AtomicInteger number = new AtomicInteger(1);

    private final String prefix;

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, prefix + "-" + number.getAndIncrement());
    }
}
