package com.zennerix.lormefen.datasync.server.sync;

/**
 * 数据同步中心的控制
 * 实现此接口类来控制如何操作同步中心的服务
 */
public interface SyncController {
    /**
     * 向同步中心添加一条数据
     *
     * @param valueType value的类型对象
     * @return 数据有变化或者之前<strong>没有</strong>这条数据则返回true，否则返回false
     * @throws IllegalArgumentException 所操作的key为非法数据的情况下抛出
     */
    boolean update(String key, Class<?> valueType) throws IllegalArgumentException;

    /**
     * 删除一个同步数据
     */
    void delete(String key);

}
