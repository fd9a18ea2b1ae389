/*
 * Boots a Spring Boot application against an in-process ZooKeeper server and checks the whole
 * configuration path. The environment listener adds a property source for each configured node. A
 * @ConfigurationProperties bean binds from that source. Rewriting the node later changes the
 * bean's bound value.
 */
package com.zennerix.lormefen.configure.test;

import com.zennerix.lormefen.configure.spring.SpringBootEnvironmentListener;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfigureApplicationTest {

    /**
     * Bound under the prefix demo, so the node entry demo.greeting fills the greeting field.
     */
    @ConfigurationProperties("demo")
    public static class DemoProperties {
        private String greeting;

        public String getGreeting() {
            return greeting;
        }

        public void setGreeting(String greeting) {
            this.greeting = greeting;
        }
    }

    /**
     * Passed to SpringApplication as a source class so that DemoProperties is registered as a
     * bean.
     */
    @Configuration
    @EnableConfigurationProperties(DemoProperties.class)
    static class Bound {
    }

    @Test
    public void remoteSourcesAreAddedAndANodeChangeRebinds() throws Exception {
        try (TestingServer server = new TestingServer();
             CuratorFramework client = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100))) {
            client.start();
            client.create().creatingParentsIfNeeded().forPath("/conf/demo", "demo.greeting=hello".getBytes());
            SpringApplication application = new SpringApplication(ConfigureApplication.class, Bound.class);
            // Added before run, so the listener receives the events fired while the application
            // starts.
            application.addListeners(new SpringBootEnvironmentListener());
            try (ConfigurableApplicationContext context = application.run(
                    "--lormefen.configure.zk.address=" + server.getConnectString(), "--lormefen.configure.zk.keys=/conf/demo")) {
                // The property source is named userRemoteDefinedProperties: followed by the node
                // path.
                assertTrue(context.getEnvironment().getPropertySources().contains("userRemoteDefinedProperties:/conf/demo"));
                DemoProperties properties = context.getBean(DemoProperties.class);
                assertEquals("hello", properties.getGreeting());

                client.setData().forPath("/conf/demo", "demo.greeting=changed".getBytes());
                // Waits up to 100 polls of 100 ms each, about ten seconds, for the rewritten value
                // to reach the bound bean.
                for (int i = 0; i < 100 && !"changed".equals(properties.getGreeting()); i++) {
                    Thread.sleep(100);
                }
                assertEquals("changed", properties.getGreeting());
            }
        }
    }
}
