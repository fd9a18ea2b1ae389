/*
 * Watches one ZooKeeper path with a Curator NodeCache built on the holder's client, so the holder
 * must be initialized before init here. On each cache event it reads the node's current data and
 * passes it to the listener's own executor, so update runs off Curator's event thread. destroy
 * closes the cache and then shuts that executor down.
 */
package com.zennerix.lormefen.zk.listener.node;

import com.zennerix.lormefen.utils.LifeCycle;
import com.zennerix.lormefen.zk.ZkClientHolder;
import com.zennerix.lormefen.zk.listener.NodeChangedListener;

import java.util.concurrent.ExecutorService;

import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.NodeCache;

/**
 * 监听一个节点：从 init 到 destroy，节点数据每次变更都在监听器的执行器上回调 update(path, data)，节点删除时 data 为null
 */
public class NodeChanged extends LifeCycle {

    private final ZkClientHolder holder;
    private final String path;
    private final NodeChangedListener listener;

    private NodeCache cache;
    private ExecutorService executor;

    public NodeChanged(ZkClientHolder holder, String path, NodeChangedListener listener) {
        this.holder = holder;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected void doInit() {
        // Taken from the listener once at init; doDestroy shuts it down, so that executor cannot
        // take work after destroy.
        executor = listener.getExecutorService();
        cache = new NodeCache(holder.get(), path);
        cache.getListenable().addListener(() -> {
            ChildData current = cache.getCurrentData();
            // Reads the data on the event thread before handing off, so each callback gets the
            // value present when its event fired, or null once the node is gone.
            byte[] data = null == current ? null : current.getData();
            executor.execute(() -> listener.update(path, data));
        });
        try {
            // With true, the cache builds its first view of the node before start returns.
            cache.start(true);
        } catch (Exception e) {
            // Wraps the checked exception from start, together with the path, so a failed watch
            // stops init.
            throw new IllegalStateException("watch " + path, e);
        }
    }

    @Override
    protected void doDestroy() {
        try {
            cache.close();
        } catch (Exception ignore) {
            // 关闭失败不影响后续清理
        }
        // Runs even when closing the cache failed, because that failure is swallowed above.
        executor.shutdown();
    }
}
