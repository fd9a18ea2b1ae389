/*
 * Registers a single cache-backed Action bean for the data sync client, built around the
 * MutableCache taken from the Spring context.
 */
package com.zennerix.lormefen.datasync.autoconfigure.client;

import com.zennerix.lormefen.datasync.client.Action;
import com.zennerix.lormefen.datasync.client.actions.CacheAction;
import com.zennerix.lormefen.datasync.client.cache.MutableCache;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * Loads only with MutableCache on the classpath and lormefen.datasync.client true; an absent
 * property skips it.
 */
@ConditionalOnClass(value = {MutableCache.class})
@ConditionalOnProperty(value = "lormefen.datasync.client", havingValue = "true")
public class ActionAutoConfiguration {

    // The MutableCache parameter must resolve to a bean in the context, since the class condition
    // only checks the classpath.
    @Bean
    public Action cacheAction(MutableCache cache) {
        // The action receives the injected cache instance itself.
        return new CacheAction(cache);
    }
}
