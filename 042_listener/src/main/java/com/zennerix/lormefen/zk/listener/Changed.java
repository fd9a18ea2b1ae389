package com.zennerix.lormefen.zk.listener;

/**
 * Implemented by the source of node changes that registered listeners watch.
 */
public interface Changed {

    /**
     * 节点变更处理
     * @param listener 节点监听器
     */
    void addListener(NodeChangedListener listener);
}
