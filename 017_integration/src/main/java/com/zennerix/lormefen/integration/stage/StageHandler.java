package com.zennerix.lormefen.integration.stage;

/**
 * 阶段处理器
 *
 * @param <T> 任务负载类型
 */
public interface StageHandler<T> {

    /**
     * 负载类型，用于反序列化任务
     */
    Class<T> getPayloadClass();

    /**
     * 处理一个任务，返回其去向
     */
    StageProcessResult handle(Task<T> task);
}
