/*
 * Builds the Redis list key for a topic from two fixed segments plus the topic.
 */
package com.zennerix.lormefen.mq.redis;

import com.zennerix.lormefen.utils.KeyBuilder;

public final class RedisConst {

    public static String key(String topic) {
        return KeyBuilder.build("LORMEFEN", "MQ", topic);
    }
}
