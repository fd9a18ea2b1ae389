/*
 * Registers a CachePushableBus and a CachePushableServiceImpl as beans, each built with its
 * no-argument constructor; neither factory method wires one into the other.
 */
package com.zennerix.lormefen.integration.autoconfigure.pushable;

import com.zennerix.lormefen.integration.pushable.CachePushableBus;
import com.zennerix.lormefen.integration.pushable.CachePushableService;
import com.zennerix.lormefen.integration.pushable.CachePushableServiceImpl;

import org.springframework.context.annotation.Bean;

public class CachePushableAutoConfiguration {

    @Bean
    public CachePushableBus cachePushableBus() {
        return new CachePushableBus();
    }

    @Bean
    public CachePushableService cachePushableService() {
        return new CachePushableServiceImpl();
    }
}
