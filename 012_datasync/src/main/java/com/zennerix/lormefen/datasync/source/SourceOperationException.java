/*
 * Signals a failed data-source operation; as a DatasyncException subclass it stays unchecked, and
 * DataSyncProducer.post declares it beside SyncOperationException so callers can tell source
 * failures from sync failures.
 */
package com.zennerix.lormefen.datasync.source;

import com.zennerix.lormefen.datasync.exception.DatasyncException;

/**
 * 对数据源中心操作发生的异常类型
 *
 */
public class SourceOperationException extends DatasyncException {

    private static final long serialVersionUID = -2263399283767149930L;

    /**
     * The no-argument form leaves both message and cause null.
     */
    public SourceOperationException() {
        super();
    }

    public SourceOperationException(String message) {
        super(message);
    }

    public SourceOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SourceOperationException(Throwable cause) {
        super(cause);
    }

    public SourceOperationException(String message, Throwable cause, boolean enableSuppression,
                                    boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
