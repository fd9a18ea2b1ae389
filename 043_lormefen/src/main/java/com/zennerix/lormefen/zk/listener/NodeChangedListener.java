package com.zennerix.lormefen.zk.listener;

/**
 * Zk节点变更监听器接口
 *
 */
public interface NodeChangedListener {

    /**
     * 监听Zk节点
     *
     * @param path 节点路径
     * @param data 节点存储的值
     */
    void update(String path, byte[] data);

}
