/*
 * Runs the data-sync producer and client auto-configurations with hand-written source, sync and
 * cache beans, each of which records its calls in a shared list. With only the server property
 * set, the context has a producer but no Action. It checks the order of the producer's calls and
 * that failures surface as the source or sync exception types. With only the client property set,
 * the context has an Action but no producer, and add, update and remove each reach the cache.
 */
package com.zennerix.lormefen.datasync.autoconfigure;

import com.zennerix.lormefen.datasync.client.Action;
import com.zennerix.lormefen.datasync.client.cache.MutableCache;
import com.zennerix.lormefen.datasync.server.DataSyncProducer;
import com.zennerix.lormefen.datasync.server.sync.SyncController;
import com.zennerix.lormefen.datasync.server.sync.SyncOperationException;
import com.zennerix.lormefen.datasync.source.SourceController;
import com.zennerix.lormefen.datasync.source.SourceOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class DataSyncTest {

    /**
     * Each call on a stub appends one line here, and the assertions compare the list's toString
     * with the expected order. JUnit 4 creates a new instance of the test class for each test
     * method, so the list starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * When true, the sync stub throws. This lets one test drive a failing post after a successful
     * one.
     */
    private boolean syncFails;

    private final SourceController source = new SourceController() {
        public boolean set(String key, String value) {
            calls.add("source set " + key + " " + value);
            return true;
        }

        public String get(String key) {
            return null;
        }

        // Always throws, so producer delete fails in its first step and never reaches the sync
        // controller.
        public void delete(String key) {
            throw new IllegalStateException("source down");
        }
    };

    private final SyncController sync = new SyncController() {
        public boolean update(String key, Class<?> valueType) {
            if (syncFails) {
                throw new IllegalStateException("sync down");
            }
            calls.add("sync update " + key + " " + valueType.getSimpleName());
            return true;
        }

        public void delete(String key) {
        }
    };

    private final MutableCache cache = new MutableCache() {
        public Object set(String key, Object value, Class<?> valueType) {
            calls.add("cache set " + key + " " + value);
            return null;
        }

        public void del(String key, Class<?> valueType) {
            calls.add("cache del " + key);
        }

        public <T> T get(String key) {
            return null;
        }

        public Map<String, Object> getAll() {
            return Collections.emptyMap();
        }

        public long size() {
            return 0;
        }
    };

    /**
     * Registers the three stubs as singletons before the context refreshes. They therefore already
     * exist when the auto-configured beans are created.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(DataSyncProducerAutoConfiguration.class,
                    com.zennerix.lormefen.datasync.autoconfigure.client.ActionAutoConfiguration.class))
            .withInitializer(context -> {
                context.getBeanFactory().registerSingleton("source", source);
                context.getBeanFactory().registerSingleton("sync", sync);
                context.getBeanFactory().registerSingleton("cache", cache);
            });

    @Test
    public void producerWritesSourceThenAnnouncesAndMapsFailures() {
        runner.withPropertyValues("lormefen.datasync.server=true").run(context -> {
            DataSyncProducer producer = context.getBean(DataSyncProducer.class);
            producer.post("k", Collections.singletonMap("a", 1));
            // The map is written to the source as {"a":1}. The sync call receives the simple name
            // of its runtime class, SingletonMap.
            assertEquals("[source set k {\"a\":1}, sync update k SingletonMap]", calls.toString());
            syncFails = true;
            try {
                // With syncFails set, the source write of 1 still runs and is recorded. The sync
                // failure that follows is wrapped as SyncOperationException.
                producer.post("k", 1);
                fail();
            } catch (SyncOperationException expected) {
            }
            try {
                // The source stub throws IllegalStateException, which delete wraps as
                // SourceOperationException.
                producer.delete("k");
                fail();
            } catch (SourceOperationException expected) {
            }
            assertThat(context).doesNotHaveBean(Action.class);
        });
    }

    @Test
    public void cacheActionWritesTheCacheWhenClientIsOn() {
        runner.withPropertyValues("lormefen.datasync.client=true").run(context -> {
            Action action = context.getBean(Action.class);
            action.add("a", 1, Integer.class);
            action.update("a", 2, Integer.class);
            action.remove("a", Integer.class);
            assertEquals("[cache set a 1, cache set a 2, cache del a]", calls.toString());
            assertThat(context).doesNotHaveBean(DataSyncProducer.class);
        });
    }
}
