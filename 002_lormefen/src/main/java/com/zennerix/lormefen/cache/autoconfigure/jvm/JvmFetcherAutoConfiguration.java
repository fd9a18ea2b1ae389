/*
 * Registers a JvmFetcher bean, built with its no-argument constructor, only when the context holds
 * no other Fetcher bean, so any Fetcher the application defines takes its place.
 */
package com.zennerix.lormefen.cache.autoconfigure.jvm;

import com.zennerix.lormefen.cache.Fetcher;
import com.zennerix.lormefen.cache.impls.jvm.JvmFetcher;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * jvm内缓存NotHitQuery自动化配置
 */
@Configuration
public class JvmFetcherAutoConfiguration {

    /**
     * jvm缓存获取器
     */
    @Bean
    @ConditionalOnMissingBean(Fetcher.class)
    public JvmFetcher jvmFetcher() {
        // No settings are passed; the fetcher is built in its default state.
        return new JvmFetcher();
    }

}
