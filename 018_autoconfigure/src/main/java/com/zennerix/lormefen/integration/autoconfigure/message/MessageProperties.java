package com.zennerix.lormefen.integration.autoconfigure.message;

import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.redis.JedisProducer;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * <p> 消息队列生产者配置
 *
 */
@ConfigurationProperties(prefix = "lormefen.integration.message")
public class MessageProperties {

    /**
     * 指定消息队列生产者实现类
     */
    private Class<? extends Producer> clazzOfProducer = JedisProducer.class;

    public Class<? extends Producer> getClazzOfProducer() {
        return clazzOfProducer;
    }

    /**
     * Binds lormefen.integration.message.clazz-of-producer. Any Producer implementation may be
     * given, and JedisProducer is used when the property is unset.
     */
    public void setClazzOfProducer(Class<? extends Producer> clazzOfProducer) {
        this.clazzOfProducer = clazzOfProducer;
    }
}
