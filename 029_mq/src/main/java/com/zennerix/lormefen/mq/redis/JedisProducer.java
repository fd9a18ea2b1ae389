/*
 * Borrows a pooled connection for each send, first gives the message a random UUID id if it has
 * none, and returns that id.
 */
package com.zennerix.lormefen.mq.redis;

import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendException;
import com.zennerix.lormefen.mq.SendResult;
import com.zennerix.lormefen.utils.JsonHelper;

import java.util.UUID;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * Appends each message as JSON to the topic's Redis list, where JedisConsumer pops it.
 */
public class JedisProducer implements Producer {

    private final JedisPool jedisPool;

    public JedisProducer(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public SendResult send(Message message) {
        // The id is set on the caller's own message object, so sending the same object again keeps
        // the same id.
        if (null == message.getMsgId()) {
            message.setMsgId(UUID.randomUUID().toString());
        }
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.rpush(RedisConst.key(message.getTopic()), JsonHelper.convert(message));
            return new SendResult(message.getMsgId());
        } catch (RuntimeException e) {
            throw new SendException("send " + message.getMsgId(), e);
        }
    }
}
