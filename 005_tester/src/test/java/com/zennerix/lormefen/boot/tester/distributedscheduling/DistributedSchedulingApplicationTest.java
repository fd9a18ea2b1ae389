/*
 * Starts an in-process ZooKeeper test server and runs the scheduling application against it. It
 * checks that the Curator client connects within 10 seconds and is stopped once the context
 * closes.
 */
package com.zennerix.lormefen.boot.tester.distributedscheduling;

import com.zennerix.lormefen.zk.ZkClientHolder;

import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.test.TestingServer;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DistributedSchedulingApplicationTest {

    @Test
    public void connectsToZooKeeperAndClosesAtShutdown() throws Exception {
        try (TestingServer server = new TestingServer()) {
            CuratorFramework client;
            // The address goes in as a command-line argument, which takes precedence over
            // file-based settings.
            try (ConfigurableApplicationContext context = SpringApplication.run(DistributedSchedulingApplication.class,
                    "--lormefen.integration.zookeeper.address=" + server.getConnectString())) {
                // The client is kept outside the inner try so its state can still be checked after
                // the context has closed.
                client = context.getBean(ZkClientHolder.class).get();
                assertTrue(client.blockUntilConnected(10, TimeUnit.SECONDS));
            }
            // Closing the context must have shut the client down.
            assertEquals(CuratorFrameworkState.STOPPED, client.getState());
        }
    }
}
