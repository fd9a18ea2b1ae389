/*
 * Sets up Redis messaging for the application. The producer is created by the bean factory from a
 * configured class, so that class is autowired and initialised like a bean without being declared.
 * Consumers are wrapped in a SmartLifecycle bean. Spring starts them once the context has
 * refreshed and stops them on close, before it destroys singletons such as the pool they share.
 */
package com.zennerix.lormefen.integration.autoconfigure.message;

import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.mq.redis.JedisConsumer;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.SmartLifecycle;
import org.springframework.context.annotation.Bean;

import redis.clients.jedis.JedisPool;

/**
 * The Producer of the class lormefen.integration.message.clazz-of-producer names, a JedisPool from
 * spring.redis.host and spring.redis.port where the application has none, and one started
 * JedisConsumer for every SingleMessageListener bean.
 */
@EnableConfigurationProperties({MessageProperties.class, RedisProperties.class})
public class MessageAutoConfiguration {

    // ConditionalOnMissingBean lets an application-defined JedisPool replace this one, in which
    // case the host and port settings are not used here.
    @Bean(destroyMethod = "close")
    @ConditionalOnMissingBean
    public JedisPool jedisPool(RedisProperties redisProperties) {
        return new JedisPool(redisProperties.getHost(), redisProperties.getPort());
    }

    @Bean
    @ConditionalOnMissingBean
    public Producer producer(MessageProperties properties, AutowireCapableBeanFactory beanFactory) {
        // MessageWiringTest shows the default class is JedisProducer and that the setting swaps in
        // any Producer class.
        return beanFactory.createBean(properties.getClazzOfProducer());
    }

    @Bean
    public JedisConsumers jedisConsumers(JedisPool jedisPool, ObjectProvider<SingleMessageListener> listeners) {
        // orderedStream yields the listener beans in their declared order. Each listener gets its
        // own consumer on the one shared pool. With no listener beans the list is empty, and start
        // and stop do nothing.
        return new JedisConsumers(listeners.orderedStream()
                .map(listener -> new JedisConsumer(jedisPool, listener)).collect(Collectors.toList()));
    }

    /**
     * Starts the consumers with the context and stops them at its close.
     */
    public static class JedisConsumers implements SmartLifecycle {

        private final List<JedisConsumer> consumers;
        /**
         * volatile, because the lifecycle processor may read the flag from a thread other than the
         * one that called start or stop.
         */
        private volatile boolean running;

        public JedisConsumers(List<JedisConsumer> consumers) {
            this.consumers = consumers;
        }

        @Override
        public void start() {
            consumers.forEach(JedisConsumer::init);
            // The flag is set only after every consumer's init has returned.
            running = true;
        }

        @Override
        public void stop() {
            // Spring calls stop on close only while isRunning reports true. This is how
            // MessageWiringTest finds the consumers stopped once its context closes.
            consumers.forEach(JedisConsumer::destroy);
            running = false;
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    }
}
