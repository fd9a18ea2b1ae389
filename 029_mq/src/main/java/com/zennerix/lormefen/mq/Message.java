/*
 * Lombok supplies the accessors and a no-arg constructor. The two-argument constructor leaves tags
 * and msgId null, and JedisProducer assigns an id when msgId is null.
 */
package com.zennerix.lormefen.mq;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 消息：主题、标签、消息体与消息ID，以JSON传输
 */
@Data
@NoArgsConstructor
public class Message {

    private String topic;

    private String tags;

    private byte[] body;

    private String msgId;

    public Message(String topic, byte[] body) {
        this.topic = topic;
        this.body = body;
    }
}
