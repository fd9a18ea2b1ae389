package com.zennerix.lormefen.mq;

/**
 * 消息生产者
 */
public interface Producer {

    /**
     * 发送消息
     *
     * @throws SendException 发送失败
     */
    SendResult send(Message message) throws SendException;
}
