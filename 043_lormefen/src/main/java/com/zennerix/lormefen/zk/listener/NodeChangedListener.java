package com.zennerix.lormefen.zk.listener;

/**
 * Zk节点变更监听器接口
 *
 */
public interface NodeChangedListener {

    /**
     * 监听Zk节点
     *
     * @param s 节点路径
     * @param v 节点存储的值
     */
    void update(String s, byte[] v);

}
