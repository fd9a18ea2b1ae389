/*
 * Loads configuration bytes from ZooKeeper nodes, one node per key, and watches each node so that
 * changes reach a refresher. The constructor initialises a client holder, then creates a watcher
 * for each key whose listener receives this loader and the refresher. readSource0 reads node data
 * through the same client, and destroy stops every watcher before closing the holder.
 */
package com.zennerix.lormefen.configure.loader.zk;

import com.zennerix.lormefen.configure.loader.AbstractCacheEnvironmentLoader;
import com.zennerix.lormefen.configure.update.ConfigureRefresher;
import com.zennerix.lormefen.zk.ZkClientHolder;
import com.zennerix.lormefen.zk.listener.node.NodeChanged;
import com.google.common.collect.Sets;

import java.util.Collection;

import org.apache.curator.framework.CuratorFramework;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * zk动态属性加载器
 *
 */
public class ZooKeeperEnvironmentLoader extends AbstractCacheEnvironmentLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(ZooKeeperEnvironmentLoader.class);

    private ZkClientHolder zooKeeperHolder;
    /**
     * Kept so that destroy can stop each watcher created in the constructor.
     */
    private Collection<NodeChanged> nodeChangeds = Sets.newHashSet();

    public ZooKeeperEnvironmentLoader(String address, String[] keys,
                                      ConfigureRefresher configureRefresher) {
        super(address, keys);
        this.zooKeeperHolder = new ZkClientHolder(this.addresses);
        // The holder must be initialised before the loop below, because every watcher is built on
        // it.
        this.zooKeeperHolder.init();
        for (String key : keys) {
            NodeChanged nodeChanged = new NodeChanged(
                    zooKeeperHolder,
                    key,
                    new ZooKeeperEnvironmentChangedListener(
                            this,
                            configureRefresher));
            nodeChanged.init();
            nodeChangeds.add(nodeChanged);
        }
    }

    /**
     * 从zk上获取属性配置
     *
     * @param key 属性key值
     */
    @Override
    protected byte[] readSource0(String key) {
        CuratorFramework client = zooKeeperHolder.get();
        try {
            // The key is used directly as the node path.
            return client.getData().forPath(key);
        } catch (Exception e) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("loadProperties:", e);
            }
            // Any failure, such as a missing node, is logged as a warning and returns null instead
            // of throwing.
            return null;
        }
    }

    @Override
    public void destroy() {
        // Watchers are stopped before the holder they depend on is destroyed.
        for (NodeChanged nodeChanged : nodeChangeds) {
            nodeChanged.destroy();
        }
        if (null != zooKeeperHolder) {
            zooKeeperHolder.destroy();
        }
    }
}
