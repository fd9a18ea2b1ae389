/*
 * Unchecked wrapper; the failure thrown by a workflow node is kept as its cause.
 */
package com.zennerix.lormefen.utils.workflow;

/**
 * 节点执行异常
 */
public class NodeException extends RuntimeException {

    public NodeException(Throwable cause) {
        super(cause);
    }
}
