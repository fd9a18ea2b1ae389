/*
 * Binds one fixed topic to a CachePushableBus. Every consumed message is passed to the bus and
 * reported as CONSUME_SUCCESS once receive returns. An exception thrown by receive propagates
 * instead of producing a status.
 */
package com.zennerix.lormefen.integration.pushable.message;

import com.zennerix.lormefen.integration.pushable.CachePushableBus;
import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;

/**
 * 监听一个主题，把每条消息交给缓存推送总线；消费者标识由子类给出
 */
public abstract class CachePushableMessageListener implements SingleMessageListener {

    private final String topic;
    private final CachePushableBus cachePushableBus;

    public CachePushableMessageListener(String topic, CachePushableBus cachePushableBus) {
        this.topic = topic;
        this.cachePushableBus = cachePushableBus;
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public ConsumeStatus consume(Message message, Object context) {
        cachePushableBus.receive(message);
        return ConsumeStatus.CONSUME_SUCCESS;
    }
}
