/*
 * Starts an in-process ZooKeeper test server and connects a client through ZkClientHolder. It then
 * checks that a NodeChanged listener on an existing node hands the node's path and new data to its
 * callback after an update. The queue lets the test wait for a callback that may come later.
 */
package com.zennerix.lormefen.zk.listener.node;

import com.zennerix.lormefen.zk.ZkClientHolder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NodeChangedTest {

    @Test
    public void nodeChangeReachesTheListener() throws Exception {
        try (TestingServer server = new TestingServer()) {
            ZkClientHolder holder = new ZkClientHolder(server.getConnectString());
            holder.init();
            // The node already holds v1 before the listener starts, so v2 is the only update made
            // after registration.
            holder.get().create().creatingParentsIfNeeded().forPath("/a/node", "v1".getBytes());
            BlockingQueue<String> updates = new LinkedBlockingQueue<>();
            NodeChanged nodeChanged = new NodeChanged(holder, "/a/node", (path, data) -> updates.add(path + "=" + new String(data)));
            nodeChanged.init();
            holder.get().setData().forPath("/a/node", "v2".getBytes());
            // If no callback comes within 10 seconds, poll gives null and the equality check fails
            // instead of blocking forever.
            assertEquals("/a/node=v2", updates.poll(10, TimeUnit.SECONDS));
            nodeChanged.destroy();
            holder.destroy();
        }
    }
}
