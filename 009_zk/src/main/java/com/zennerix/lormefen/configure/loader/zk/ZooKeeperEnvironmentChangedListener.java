/*
 * On a node change, rereads that node's properties into the loader, then asks the refresher to
 * apply them.
 */
package com.zennerix.lormefen.configure.loader.zk;

import com.zennerix.lormefen.configure.loader.AbstractCacheEnvironmentLoader;
import com.zennerix.lormefen.configure.update.ConfigureRefresher;
import com.zennerix.lormefen.zk.listener.NodeChangedListener;

/**
 * 节点变更时重新加载该key并请求刷新
 */
public class ZooKeeperEnvironmentChangedListener implements NodeChangedListener {

    private final AbstractCacheEnvironmentLoader loader;
    private final ConfigureRefresher configureRefresher;

    public ZooKeeperEnvironmentChangedListener(AbstractCacheEnvironmentLoader loader, ConfigureRefresher configureRefresher) {
        this.loader = loader;
        this.configureRefresher = configureRefresher;
    }

    @Override
    public void update(String path, byte[] data) {
        // The changed path is used as the cache key, which works because
        // SpringBootEnvironmentListener uses node paths as keys. Reloading comes first so the
        // refresh sees the new values.
        loader.reload(path);
        configureRefresher.refresh();
    }
}
