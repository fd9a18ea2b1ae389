/*
 * Builds the Dot client from the bound url and wraps it in an AsyncDot whose thread pool size and
 * await-termination time come from the threadPool properties. Because asyncDot takes the Dot bean
 * as a parameter, Spring creates the synchronous client first and hands that same instance to the
 * async wrapper.
 */
package com.zennerix.lormefen.integration.autoconfigure.dc.dot;

import com.zennerix.lormefen.integration.dc.dot.AsyncDot;
import com.zennerix.lormefen.integration.dc.dot.Dot;
import com.zennerix.lormefen.integration.dc.dot.impl.DefaultDotImpl;
import com.zennerix.lormefen.integration.dc.dot.impl.ThreadPoolExecutorDotImpl;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;

@EnableConfigurationProperties(DotProperties.class)
public class DotAutoConfiguration {

    private final DotProperties properties;

    public DotAutoConfiguration(DotProperties properties) {
        this.properties = properties;
    }

    @Bean
    public Dot dot() {
        return new DefaultDotImpl(this.properties.getUrl());
    }

    /**
     * Primary, so an AsyncDot injection point resolves to this bean when other AsyncDot beans are
     * present.
     */
    @Primary
    @Bean
    public AsyncDot asyncDot(Dot dot) {
        DotProperties.ThreadPoolProperties threadPool = this.properties.getThreadPool();
        return new ThreadPoolExecutorDotImpl(dot, threadPool.getPoolCoreSize(), threadPool.getAwaitTerminationTimeInSeconds());
    }

}
