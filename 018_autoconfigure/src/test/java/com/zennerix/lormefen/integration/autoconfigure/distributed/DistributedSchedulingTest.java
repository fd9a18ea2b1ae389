/*
 * Runs two contexts against one embedded ZooKeeper server, as two machines, calling the proxied
 * Job methods directly. A plain scheduled method held in one context is skipped in the other. A
 * @DisableDistributed one runs in both. A method that throws still releases its lock afterwards.
 * Two static latches order the background holder thread and the test thread.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import com.zennerix.lormefen.integration.distributed.DisableDistributed;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.junit.Test;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Scheduled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class DistributedSchedulingTest {

    /**
     * Static so both contexts' Job instances share them. volatile because running is replaced
     * partway through the test and read from another thread.
     */
    static volatile CountDownLatch running = new CountDownLatch(1);
    static volatile CountDownLatch finish = new CountDownLatch(1);

    public static class Job {
        /**
         * A delay of 3600000 ms is one hour, so the scheduler does not fire during the test and
         * every call comes from the test itself.
         */
        @Scheduled(initialDelay = 3600000, fixedDelay = 3600000)
        public String locked() throws InterruptedException {
            running.countDown();
            // The timeout keeps the test from hanging if the release never comes. The await result
            // is ignored, and "ran" is returned either way.
            finish.await(10, TimeUnit.SECONDS);
            return "ran";
        }

        @DisableDistributed
        @Scheduled(initialDelay = 3600000, fixedDelay = 3600000)
        public String free() {
            return "free";
        }

        @Scheduled(initialDelay = 3600000, fixedDelay = 3600000)
        public String fail() {
            throw new IllegalStateException("job failure");
        }
    }

    @Configuration
    @EnableDistributedScheduling
    @ImportAutoConfiguration({AopAutoConfiguration.class, ZkClientHolderAutoConfiguration.class, DistributedScheduled.class})
    static class App {
        @Bean
        Job job() {
            return new Job();
        }
    }

    @Test
    public void twoMachinesNeverRunTogetherDisabledRunsOnBothAndAThrowReleases() throws Exception {
        try (TestingServer server = new TestingServer()) {
            ApplicationContextRunner runner = new ApplicationContextRunner()
                    .withUserConfiguration(App.class)
                    .withPropertyValues("lormefen.integration.zookeeper.address=" + server.getConnectString());
            // Nesting the runs keeps both contexts open at the same time.
            runner.run(one -> runner.run(two -> {
                Job first = one.getBean(Job.class);
                Job second = two.getBean(Job.class);
                CompletableFuture<String> holding = CompletableFuture.supplyAsync(() -> {
                    try {
                        return first.locked();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                });
                // Waits until the first context is inside locked and holding its lock.
                running.await(10, TimeUnit.SECONDS);
                // A null return means the second context skipped the body rather than running it.
                assertNull(second.locked());
                assertEquals("free", first.free());
                assertEquals("free", second.free());
                finish.countDown();
                // Releasing the holder lets the first call finish with "ran".
                assertEquals("ran", holding.get(10, TimeUnit.SECONDS));

                try {
                    first.fail();
                    fail();
                } catch (IllegalStateException expected) {
                }
                // A fresh latch, since the old one is already at zero. finish is also already at
                // zero, so this locked call returns at once.
                running = new CountDownLatch(1);
                // Succeeds only because the first context released the lock when its call ended.
                assertEquals("ran", second.locked());
                try {
                    // If the first context's throw had left this method's lock held, the call
                    // would be skipped and return null. Catching the exception shows the body ran.
                    second.fail();
                    fail();
                } catch (IllegalStateException expected) {
                }
            }));
        }
    }
}
