package com.zennerix.lormefen.canal;

/**
 * 定义一个标记实体，用于通知程序开发者，本方法用于操作实体
 *
 **/
public interface CanalEntity {
}
