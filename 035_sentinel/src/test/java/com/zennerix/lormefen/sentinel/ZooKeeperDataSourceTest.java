/*
 * Runs ZooKeeperDataSource against an in-process Curator TestingServer. Reading a node that does
 * not exist yet yields "{}". A value written to the node reaches a property listener after
 * parsing. A value the parser maps to null produces no update.
 */
package com.zennerix.lormefen.sentinel;

import com.alibaba.csp.sentinel.property.PropertyListener;
import com.zennerix.lormefen.zk.ZkClientHolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ZooKeeperDataSourceTest {

    @Test
    public void createsMissingNodeAndPushesParsedRulesSkippingNull() throws Exception {
        try (TestingServer server = new TestingServer()) {
            ZkClientHolder holder = new ZkClientHolder(server.getConnectString());
            holder.init();
            ZooKeeperDataSource<String> dataSource = new ZooKeeperDataSource<>(holder, "app", "flow",
                    data -> new String(data).equals("skip") ? null : new String(data));
            // The server is new, so /app/flow cannot exist before this read.
            assertEquals("{}", new String(dataSource.readSource()));

            BlockingQueue<String> values = new LinkedBlockingQueue<>();
            dataSource.getProperty().addListener(new PropertyListener<String>() {
                public void configUpdate(String value) {
                    values.add(value);
                }

                public void configLoad(String value) {
                }
            });
            // Writes through the raw Curator client, so the update reaches the data source only
            // through its ZooKeeper watch.
            holder.get().setData().forPath("/app/flow", "[rule]".getBytes());
            // Waits up to 10 seconds for the watch to fire and the parsed value to be pushed.
            assertEquals("[rule]", values.poll(10, TimeUnit.SECONDS));
            holder.get().setData().forPath("/app/flow", "skip".getBytes());
            // One second with no update counts as proof that the null parse result was not
            // delivered.
            assertNull(values.poll(1, TimeUnit.SECONDS));
            dataSource.close();
            holder.destroy();
        }
    }
}
