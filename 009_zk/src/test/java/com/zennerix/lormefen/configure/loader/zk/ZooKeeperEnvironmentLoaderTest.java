/*
 * Starts an in-process ZooKeeper TestingServer and seeds /conf/a. It then checks that
 * ZooKeeperEnvironmentLoader returns empty Properties for a node that does not exist. After the
 * node's data is rewritten, the test checks that the same Properties object it already holds has
 * lost the key missing from the new data.
 */
package com.zennerix.lormefen.configure.loader.zk;

import com.zennerix.lormefen.configure.update.ConfigureRefresher;

import java.util.Properties;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZooKeeperEnvironmentLoaderTest {

    @Test
    public void missingNodeIsEmptyAndAChangeDropsRemovedKeys() throws Exception {
        try (TestingServer server = new TestingServer();
             CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            client.start();
            client.create().creatingParentsIfNeeded().forPath("/conf/a", "x=1\ny=2".getBytes());
            ZooKeeperEnvironmentLoader loader = new ZooKeeperEnvironmentLoader(server.getConnectString(),
                    new String[]{"/conf/a", "/conf/missing"}, new ConfigureRefresher());
            try {
                assertTrue(loader.get("/conf/missing").isEmpty());
                Properties a = loader.get("/conf/a");
                assertEquals("2", a.getProperty("y"));

                client.setData().forPath("/conf/a", "x=3".getBytes());
                // Polls up to 100 times at 50 ms each, about five seconds, because the new data
                // reaches the Properties only after a delay. The loop ends early once y is gone.
                for (int i = 0; i < 100 && a.getProperty("y") != null; i++) {
                    Thread.sleep(50);
                }
                assertEquals(null, a.getProperty("y"));
            } finally {
                loader.destroy();
            }
        }
    }
}
