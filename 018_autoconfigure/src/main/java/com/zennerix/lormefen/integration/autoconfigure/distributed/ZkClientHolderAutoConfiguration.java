/*
 * Builds the ZooKeeper client holder from the same property whose presence enables this
 * configuration.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import com.zennerix.lormefen.zk.ZkClientHolder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

/**
 * A ZkClientHolder for lormefen.integration.zookeeper.address, started and closed with the context.
 */
@ConditionalOnProperty(prefix = "lormefen.integration.zookeeper", name = "address")
public class ZkClientHolderAutoConfiguration {

    /**
     * The condition on the class ensures the address is set when this method runs. Spring calls
     * init after construction and destroy at context close.
     */
    @Bean(initMethod = "init", destroyMethod = "destroy")
    public ZkClientHolder zkClientHolder(Environment environment) {
        return new ZkClientHolder(environment.getProperty("lormefen.integration.zookeeper.address"));
    }
}
