/*
 * Hands out one non-blocking ZooKeeper mutex for each class and method name. Every process that
 * uses the same ZooKeeper ensemble contends on the same lock node for a given method. A lock is
 * built on the first request for its path and cached after that. Methods carrying
 * DisableDistributed get null instead of a lock.
 */
package com.zennerix.lormefen.integration.distributed.zk;

import com.zennerix.lormefen.integration.distributed.DisableDistributed;
import com.zennerix.lormefen.integration.distributed.DistributedLock;
import com.zennerix.lormefen.integration.distributed.DistributedLockBus;
import com.zennerix.lormefen.zk.ZkClientHolder;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.recipes.locks.InterProcessMutex;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;

/**
 * 每个类与方法一把ZooKeeper锁，路径为 /lormefen/distributed/类名/方法名，运行同一类与方法的机器共享它
 */
public class ZooKeeperDistributedLockBus implements DistributedLockBus {

    private static final String ROOT = "/lormefen/distributed/";

    private final ZkClientHolder zkClientHolder;

    /**
     * Keyed by the full lock path. computeIfAbsent ensures that concurrent first calls for one
     * path create a single lock.
     */
    private final Map<String, DistributedLock> locks = new ConcurrentHashMap<>();

    public ZooKeeperDistributedLockBus(ZkClientHolder zkClientHolder) {
        this.zkClientHolder = zkClientHolder;
    }

    @Override
    public DistributedLock getLock(Object target, Method method) {
        if (null != AnnotationUtils.findAnnotation(method, DisableDistributed.class)) {
            return null;
        }
        // getUserClass strips a CGLIB proxy subclass, so proxied and plain instances share a path.
        // Overloads of one method name also share a lock. For example, method run on a.b.Job gives
        // /lormefen/distributed/a.b.Job/run.
        String path = ROOT + ClassUtils.getUserClass(target).getName() + "/" + method.getName();
        return locks.computeIfAbsent(path, key -> {
            InterProcessMutex mutex = new InterProcessMutex(zkClientHolder.get(), key);
            return new DistributedLock() {
                @Override
                public boolean acquire() throws Exception {
                    // A zero wait makes acquire return false immediately when the lock is held
                    // elsewhere, instead of blocking.
                    return mutex.acquire(0, TimeUnit.MILLISECONDS);
                }

                @Override
                public void release() throws Exception {
                    mutex.release();
                }
            };
        });
    }
}
