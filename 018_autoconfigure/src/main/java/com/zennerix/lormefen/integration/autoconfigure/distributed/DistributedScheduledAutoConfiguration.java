/*
 * Supplies a lock bus for distributed scheduling. When ZkClientHolder is on the classpath, the
 * nested configuration registers a ZooKeeperDistributedLockBus built from the ZkClientHolder bean.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import com.zennerix.lormefen.integration.distributed.zk.ZooKeeperDistributedLockBus;
import com.zennerix.lormefen.zk.ZkClientHolder;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class DistributedScheduledAutoConfiguration {

    @Configuration
    @ConditionalOnClass(ZkClientHolder.class)
    public static class ZooKeeperDistributedScheduledAutoConfiguration {

        @Bean
        @Primary
        public ZooKeeperDistributedLockBus zooKeeperDistributedLockBus(ZkClientHolder zkClientHolder) {
            return new ZooKeeperDistributedLockBus(zkClientHolder);
        }

    }

}
