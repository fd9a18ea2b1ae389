/*
 * Encodes the content as UTF-8 and sends it to the topic as one Message through the Producer,
 * returning its SendResult. The Producer is set only by field injection.
 */
package com.zennerix.lormefen.integration.pushable;

import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendResult;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过消息生产者发送推送
 */
public class CachePushableServiceImpl implements CachePushableService {

    @Autowired
    private Producer producer;

    @Override
    public SendResult push(String topic, String content) {
        return producer.send(new Message(topic, content.getBytes(StandardCharsets.UTF_8)));
    }
}
