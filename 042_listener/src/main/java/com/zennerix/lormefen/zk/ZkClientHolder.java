/*
 * Owns one Curator client: doInit builds and starts it, doDestroy closes it, and get returns it,
 * which is null until init has run.
 */
package com.zennerix.lormefen.zk;

import com.zennerix.lormefen.utils.LifeCycle;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;

/**
 * ZooKeeper客户端持有者：init 启动客户端，destroy 关闭
 */
public class ZkClientHolder extends LifeCycle {

    private final String addresses;

    private CuratorFramework client;

    /**
     * @param addresses 逗号分隔的 host:port 列表
     */
    public ZkClientHolder(String addresses) {
        this.addresses = addresses;
    }

    @Override
    protected void doInit() {
        // Curator's ExponentialBackoffRetry with a 1000 ms base sleep and at most 3 retries per
        // failed operation.
        client = CuratorFrameworkFactory.newClient(addresses, new ExponentialBackoffRetry(1000, 3));
        client.start();
    }

    @Override
    protected void doDestroy() {
        client.close();
    }

    public CuratorFramework get() {
        return client;
    }
}
