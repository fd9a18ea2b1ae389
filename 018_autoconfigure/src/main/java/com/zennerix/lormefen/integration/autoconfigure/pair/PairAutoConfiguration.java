package com.zennerix.lormefen.integration.autoconfigure.pair;

import com.zennerix.lormefen.integration.pair.LoadingCachePair;
import com.zennerix.lormefen.integration.pair.Pair;
import com.zennerix.lormefen.integration.pair.RedisPairImpl;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

import redis.clients.jedis.JedisPool;

/**
 * The redisPairImpl source, and the one Pair that applications get: it reads through the source bean
 * that lormefen.integration.pair.default-source-bean-name names and keeps what it read for
 * loading-cache-duration-in-minutes.
 */
@EnableConfigurationProperties(PairProperties.class)
public class PairAutoConfiguration {

    @Bean
    public RedisPairImpl redisPairImpl(JedisPool jedisPool) {
        return new RedisPairImpl(jedisPool);
    }

    @Bean
    @Primary
    public Pair pair(PairProperties properties, BeanFactory beanFactory) {
        return new LoadingCachePair(beanFactory.getBean(properties.getDefaultSourceBeanName(), Pair.class),
                properties.getLoadingCacheDurationInMinutes());
    }
}
