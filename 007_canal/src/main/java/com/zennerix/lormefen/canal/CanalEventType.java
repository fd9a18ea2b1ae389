package com.zennerix.lormefen.canal;

/**
 * canal事件类型
 *
 **/
public enum CanalEventType {

    /**
     * 添加类型
     */
    INSERT,

    /**
     * 更新类型
     */
    UPDATE,

    /**
     * 删除类型
     */
    DELETE;
}
