package com.zennerix.lormefen.canal;

/**
 * canal事件监听器
 *
 **/
public interface CanalEventListener<T extends CanalEntity> {

    /**
     * 处理添加事件
     *
     * @param obj 对象
     */
    void doInsert(T obj);

    /**
     * 处理更新事件
     *
     * @param beforeObj 更新执行前对象
     * @param afterObj  更新执行后对象
     */
    void doUpdate(T beforeObj, T afterObj);

    /**
     * 处理删除事件
     *
     * @param obj 执行删除后的对象
     */
    void doDelete(T obj);

    /**
     * 获取实体类对象
     *
     * @return 实体类{@link Class}实例
     */
    Class<T> getEntityClass();

    /**
     * 监听对象
     *
     * @return 监听对象
     */
    String listening();
}
