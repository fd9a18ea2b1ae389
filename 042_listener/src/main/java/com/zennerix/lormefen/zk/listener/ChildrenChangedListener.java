package com.zennerix.lormefen.zk.listener;

/**
 * Adds child add and remove callbacks alongside the inherited update callback.
 */
public interface ChildrenChangedListener extends NodeChangedListener {

    /**
     * 子节点变更情况回调
     * @param path 变更的节点
     * @param data 内容
     */
    void add(String path, byte[] data);
    /**
     * 子节点删除回调
     * @param path 变更的节点
     * @param data 内容
     */
    void remove(String path, byte[] data);
}
