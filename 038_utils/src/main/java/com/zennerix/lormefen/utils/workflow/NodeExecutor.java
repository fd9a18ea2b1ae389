/*
 * Defines one node type's execution: the raw request is converted with Jackson to the class given
 * by getInstanceClazz, then passed to execute.
 */
package com.zennerix.lormefen.utils.workflow;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 节点执行器
 *
 */
public interface NodeExecutor<T> {

    /**
     * An interface field, so this ObjectMapper is a static constant shared by every
     * implementation.
     */
    ObjectMapper objectMapper = new ObjectMapper();

    default T convert(Object data){
        return objectMapper.convertValue(data, getInstanceClazz());
    }

    /**
     * Unchecked cast; it is intended for objects produced by convert.
     */
    default Object executeNode(NodeContext nodeContext, Object t){
        return this.execute(nodeContext, (T)t);
    }

    Class<T> getInstanceClazz();

    /**
     * 执行函数
     */
    Object execute(NodeContext nodeContext, T t);
}
