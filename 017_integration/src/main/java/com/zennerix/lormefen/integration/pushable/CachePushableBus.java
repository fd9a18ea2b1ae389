/*
 * Receives pushed messages and only logs them: the message id, and the body decoded as UTF-8, with
 * a null body logged as null.
 */
package com.zennerix.lormefen.integration.pushable;

import com.zennerix.lormefen.mq.Message;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存推送总线：接收推送来的消息
 */
public class CachePushableBus {

    private static final Logger log = LoggerFactory.getLogger(CachePushableBus.class);

    public void receive(Message message) {
        log.info("received push {}\t{}", message.getMsgId(),
                null == message.getBody() ? null : new String(message.getBody(), StandardCharsets.UTF_8));
    }
}
