/*
 * Wraps a failure in a sync-center call. DefaultDataSyncProducer builds its message from the
 * operation and key, and keeps the original cause.
 */
package com.zennerix.lormefen.datasync.server.sync;

import com.zennerix.lormefen.datasync.exception.DatasyncException;

/**
 * 对数据同步中心操作发生的异常类型
 */
public class SyncOperationException extends DatasyncException {

    private static final long serialVersionUID = 4431052837602419318L;

    public SyncOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
