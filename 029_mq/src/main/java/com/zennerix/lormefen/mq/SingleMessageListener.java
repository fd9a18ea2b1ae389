/*
 * Names its topic and consumer id; the returned status decides whether a message is delivered
 * again.
 */
package com.zennerix.lormefen.mq;

/**
 * 逐条消费一个主题消息的监听器
 */
public interface SingleMessageListener extends Listener {

    String getTopic();

    String getConsumerId();

    /**
     * @param context 消费者提供的上下文
     */
    ConsumeStatus consume(Message message, Object context);
}
