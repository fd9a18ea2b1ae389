/*
 * Registers a CachePushableBus and a CachePushableServiceImpl, each built with its no-argument
 * constructor and with no condition, so both are created whenever this configuration loads.
 */
package com.zennerix.lormefen.integration.autoconfigure.pushable;

import com.zennerix.lormefen.integration.pushable.CachePushableBus;
import com.zennerix.lormefen.integration.pushable.CachePushableService;
import com.zennerix.lormefen.integration.pushable.CachePushableServiceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 缓存发送句柄的自动化配置
 *
 */
@Configuration
public class CachePushableAutoConfiguration {

    /**
     * 缓存发送句柄
     */
    @Bean
    public CachePushableBus cachePushableBus() {
        return new CachePushableBus();
    }

    /**
     * 缓存发送服务
     */
    @Bean
    public CachePushableService cachePushableService() {
        // The bean is exposed under the interface type CachePushableService, so injection points
        // depend on the interface.
        return new CachePushableServiceImpl();
    }

}
