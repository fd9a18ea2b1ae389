package com.zennerix.lormefen.mq.autoconfigure;

/**
 * 消费者包装器
 *
 * @Description 消费者包装器
 */
@Deprecated
public interface SubscriberWrapper {

    /**
     * 获取当前消费者的标识
     *
     * @return {@link String}
     */
    String getConsumerId();
}
