/*
 * Supplies Sentinel with a value of type T parsed from the bytes of one ZooKeeper node at
 * /groupId/dataId. Construction creates that node with "{}" when absent, then registers a change
 * listener. On each change the listener parses the data and pushes non-null results into the
 * inherited property. The listener exposes a one-thread pool through getExecutorService.
 * readSource fetches the node directly, and close tears down the listener and the pool.
 */
package com.zennerix.lormefen.sentinel;

import com.alibaba.csp.sentinel.concurrent.NamedThreadFactory;
import com.alibaba.csp.sentinel.datasource.AbstractDataSource;
import com.alibaba.csp.sentinel.datasource.Converter;
import com.zennerix.lormefen.utils.StringHelper;
import com.zennerix.lormefen.zk.ZkClientHolder;
import com.zennerix.lormefen.zk.listener.NodeChangedListener;
import com.zennerix.lormefen.zk.listener.node.NodeChanged;
import com.google.common.base.Preconditions;

import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: ZooKeeper数据源<br />
 */
public class ZooKeeperDataSource<T> extends AbstractDataSource<byte[], T> {

    private static final Logger log = LoggerFactory.getLogger(ZooKeeperDataSource.class);
    /**
     * One worker and a one-slot queue: if an update waits and another arrives, DiscardOldestPolicy
     * drops the waiting one, so at most one runs and one waits.
     */
    private final ExecutorService pool = new ThreadPoolExecutor(1, 1, 0,
            TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1),
            new NamedThreadFactory("sentinel-zookeeper-ds-update"),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    private final String path;
    private ZkClientHolder zkClientHolder;
    private NodeChanged nodeChanged;
    private NodeChangedListener listener;

    public ZooKeeperDataSource(final ZkClientHolder zkClientHolder, final String groupId, final String dataId, Converter<byte[], T> parser) {
        super(parser);
        // A null holder or blank ids fail with NullPointerException or IllegalArgumentException
        // before any ZooKeeper call.
        Preconditions.checkNotNull(zkClientHolder);
        Preconditions.checkArgument(StringUtils.isNotBlank(groupId));
        Preconditions.checkArgument(StringUtils.isNotBlank(dataId));
        this.zkClientHolder = zkClientHolder;
        this.path = getPath(groupId, dataId);
        init();
    }

    /**
     * Both steps catch and log their own exceptions, so construction succeeds even when ZooKeeper
     * is unreachable.
     */
    private void init() {
        creatingPathIfNeeded();
        initZookeeperListener();
    }

    private void creatingPathIfNeeded() {
        try {
            CuratorFramework zkClient = zkClientHolder.get();
            Stat stat = zkClient.checkExists().forPath(path);
            // Only a missing node is created, parents included, so existing rule data is left as
            // it is.
            if (Objects.isNull(stat)) {
                String forPath = zkClient.create()
                        .creatingParentsIfNeeded()
                        .forPath(path, StringHelper.convert("{}"));
                log.info(String.format("[ZookeeperDataSource] create path %s", forPath));
            }
        } catch (Exception ex) {
            log.warn("[ZookeeperDataSource] Error when creating path", ex);
        }
    }

    private void initZookeeperListener() {
        try {
            listener = new NodeChangedListener() {

                @Override
                public void update(String path, byte[] data) {
                    T newValue = parser.convert(data);
                    // A converter result of null leaves the current property value unchanged.
                    if (Objects.isNull(newValue)) {
                        return;
                    }
                    log.info("[ZookeeperDataSource] New property value received for ({}): {}", path, newValue);
                    getProperty().updateValue(newValue);
                }

                @Override
                public ExecutorService getExecutorService() {
                    return pool;
                }
            };
            this.nodeChanged = new NodeChanged(zkClientHolder, path, listener);
            this.nodeChanged.init();
        } catch (Exception e) {
            log.warn("[ZookeeperDataSource] Error occurred when initializing Zookeeper data source", e);
        }
    }

    @Override
    public byte[] readSource() throws Exception {
        return zkClientHolder.get().getData().forPath(path);
    }

    @Override
    public void close() throws Exception {
        // nodeChanged is null when listener setup failed before it was assigned.
        if (Objects.nonNull(nodeChanged)) {
            nodeChanged.destroy();
        }
        // Shutdown still runs an already queued update but accepts no new ones.
        pool.shutdown();
    }

    /**
     * For example, groupId "app" and dataId "flow" give "/app/flow".
     */
    private String getPath(String groupId, String dataId) {
        return String.format("/%s/%s", groupId, dataId);
    }

}
