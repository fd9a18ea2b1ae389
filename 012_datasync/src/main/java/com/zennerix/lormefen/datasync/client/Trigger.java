package com.zennerix.lormefen.datasync.client;

/**
 * 数据修改触发器
 */
public interface Trigger {

}
