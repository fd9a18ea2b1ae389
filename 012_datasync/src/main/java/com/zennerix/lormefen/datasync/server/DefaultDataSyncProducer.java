/*
 * Publishes a change in two ordered steps. It first writes to the source controller, as JSON for
 * post. It then tells the sync controller the key, and for post also the value's runtime class. A
 * failure in either step is wrapped in SourceOperationException or SyncOperationException, with a
 * message naming the operation and the key. Post lets IllegalArgumentException through unwrapped.
 * If the source step fails, the sync step is never attempted.
 */
package com.zennerix.lormefen.datasync.server;

import com.zennerix.lormefen.datasync.server.sync.SyncController;
import com.zennerix.lormefen.datasync.server.sync.SyncOperationException;
import com.zennerix.lormefen.datasync.source.SourceController;
import com.zennerix.lormefen.datasync.source.SourceOperationException;
import com.zennerix.lormefen.utils.JsonHelper;

/**
 * 默认的数据同步发布：数据以JSON写入数据源中心，key与类型通知同步中心
 */
public class DefaultDataSyncProducer implements DataSyncProducer {

    private final SyncController syncController;
    private final SourceController sourceController;

    public DefaultDataSyncProducer(SyncController syncController, SourceController sourceController) {
        this.syncController = syncController;
        this.sourceController = sourceController;
    }

    @Override
    public void post(String key, Object value) {
        try {
            sourceController.set(key, JsonHelper.convert(value));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new SourceOperationException("post " + key, e);
        }
        try {
            // The class comes from the original object, not from the JSON. For example,
            // Collections.singletonMap yields SingletonMap.
            syncController.update(key, value.getClass());
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new SyncOperationException("post " + key, e);
        }
    }

    @Override
    public void delete(String key) {
        try {
            sourceController.delete(key);
        } catch (RuntimeException e) {
            throw new SourceOperationException("delete " + key, e);
        }
        try {
            syncController.delete(key);
        } catch (RuntimeException e) {
            throw new SyncOperationException("delete " + key, e);
        }
    }
}
