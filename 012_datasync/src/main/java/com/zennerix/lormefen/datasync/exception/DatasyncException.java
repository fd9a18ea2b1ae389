/*
 * Unchecked base exception for the data-sync code: because it extends RuntimeException, callers
 * need not declare or catch it, and SourceOperationException reuses each of these constructor
 * forms.
 */
package com.zennerix.lormefen.datasync.exception;

public class DatasyncException extends RuntimeException {

    private static final long serialVersionUID = -7078790618422258602L;

    public DatasyncException() {

    }

    public DatasyncException(String message) {
        super(message);
    }

    public DatasyncException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatasyncException(Throwable cause) {
        super(cause);
    }

    /**
     * The two flags pass straight to RuntimeException, where false turns off suppressed-exception
     * recording or stack-trace capture.
     */
    public DatasyncException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
