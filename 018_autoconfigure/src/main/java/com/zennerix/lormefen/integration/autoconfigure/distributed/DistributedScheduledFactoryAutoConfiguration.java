/*
 * Registers one DistributedLockBeanFactory bean, built with its no-argument constructor and given
 * no injected dependencies or properties.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import com.zennerix.lormefen.integration.distributed.DistributedLockBeanFactory;

import org.springframework.context.annotation.Bean;

public class DistributedScheduledFactoryAutoConfiguration {

    @Bean
    public DistributedLockBeanFactory distributedLockBeanFactory() {
        return new DistributedLockBeanFactory();
    }

}
