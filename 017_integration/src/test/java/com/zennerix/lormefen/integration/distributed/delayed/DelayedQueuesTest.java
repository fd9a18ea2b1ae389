/*
 * Integration tests that need a Redis server on localhost:6379. The first checks that
 * DelayedTaskQueueTool delivers a value only after its delay and that remove cancels one. The
 * second checks that two LatestOnlyDelayedTaskQueueTool instances on one queue reject a superseded
 * task and run the latest one once. The third checks MultiTimeExecutor's run limit and that a
 * throwing action gives its count back.
 */
package com.zennerix.lormefen.integration.distributed.delayed;

import com.zennerix.lormefen.cache.Counter;
import com.zennerix.lormefen.integration.distributed.MultiTimeExecutor;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Test;
import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DelayedQueuesTest {

    /**
     * Shared by all tests and shut down once in close. Each test uses a random queue name, so data
     * left in Redis cannot clash.
     */
    private static final RedissonClient REDISSON;

    static {
        Config config = new Config();
        config.useSingleServer().setAddress("redis://127.0.0.1:6379");
        // the default FST codec reads JDK internals that JDK 17 keeps closed
        config.setCodec(new JsonJacksonCodec());
        REDISSON = Redisson.create(config);
    }

    @AfterClass
    public static void close() {
        REDISSON.shutdown();
    }

    @Test
    public void delayedValueArrivesAfterItsDelayAndRemoveTakesItBack() throws Exception {
        BlockingQueue<String> consumed = new LinkedBlockingQueue<>();
        DelayedTaskQueueTool<String> tool = new DelayedTaskQueueTool<>(REDISSON, "test-" + UUID.randomUUID(), consumed::add);
        tool.init();
        try {
            tool.offer("later", 1500, TimeUnit.MILLISECONDS);
            tool.offer("removed", 1500, TimeUnit.MILLISECONDS);
            assertTrue(tool.remove("removed"));
            // Nothing may arrive within the first 700 ms of the 1500 ms delay. "later" must then
            // arrive within five more seconds, and nothing else, including "removed", in the
            // following two.
            assertNull(consumed.poll(700, TimeUnit.MILLISECONDS));
            assertEquals("later", consumed.poll(5, TimeUnit.SECONDS));
            assertNull(consumed.poll(2, TimeUnit.SECONDS));
        } finally {
            tool.destroy();
        }
    }

    @Test
    public void latestOnlyRejectsSupersededTasksAndRunsATaskOnce() throws Exception {
        Map<String, Long> latest = new ConcurrentHashMap<>();
        List<String> calls = new CopyOnWriteArrayList<>();
        String name = "test-" + UUID.randomUUID();
        DelayedTaskExecutor<String> executor = new DelayedTaskExecutor<String>() {
            public void accept(DelayedTask<String> task) {
                calls.add("accept " + task.getValue() + " " + task.getExecuteTimeInMillis());
            }

            public void reject(DelayedTask<String> task) {
                calls.add("reject " + task.getValue() + " " + task.getExecuteTimeInMillis());
            }
        };
        LatestOnlyDelayedTaskQueueTool<String> tool = new LatestOnlyDelayedTaskQueueTool<>(REDISSON, name, String.class,
                executor, latest::get);
        LatestOnlyDelayedTaskQueueTool<String> other = new LatestOnlyDelayedTaskQueueTool<>(REDISSON, name, String.class,
                executor, latest::get);
        tool.init();
        other.init();
        try {
            // Trace: the task at now+300 is offered before latest has an entry. Latest becomes
            // now+600 before that task fires, so it is rejected. The two identical now+600 offers
            // then produce a single accept, even with two instances sharing the queue.
            long now = System.currentTimeMillis();
            tool.offer(new DelayedTask<>("v", now + 300));
            latest.put("v", now + 600);
            tool.offer(new DelayedTask<>("v", now + 600));
            tool.offer(new DelayedTask<>("v", now + 600));
            // Waits for two calls, then half a second more, so that a duplicate accept would still
            // show up in the list.
            for (int i = 0; i < 100 && calls.size() < 2; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500);
            assertEquals("[reject v " + (now + 300) + ", accept v " + (now + 600) + "]", calls.toString());
        } finally {
            tool.destroy();
            other.destroy();
        }
    }

    @Test
    public void multiTimeExecutorRunsAtMostMaxTimesAndGivesTheSlotBackOnThrow() {
        Map<String, Long> counts = new ConcurrentHashMap<>();
        Counter counter = new Counter() {
            // The stub ignores expire and condition and simply adds 1 to the key's count;
            // decrement subtracts 1.
            public Long incrementAndGet(com.zennerix.lormefen.cache.KeyGenerator key, int expire, java.util.function.Predicate<Long> condition) {
                return counts.merge(key.generateKey(), 1L, Long::sum);
            }

            public Long decrementAndGet(com.zennerix.lormefen.cache.KeyGenerator key) {
                return counts.merge(key.generateKey(), -1L, Long::sum);
            }
        };
        List<String> runs = new CopyOnWriteArrayList<>();
        MultiTimeExecutor<String> executor = new MultiTimeExecutor<>(counter, "job", Duration.ofSeconds(60), 2, runs::add);
        try {
            // Trace: x raises the count to 1 and throws, and the final count proves it was given
            // back to 0. a and b raise it to 1 and 2 and run. c raises it to 3 and is skipped.
            executor.execute("x", value -> {
                throw new IllegalStateException(value);
            });
            fail();
        } catch (IllegalStateException expected) {
        }
        executor.submit("a");
        executor.submit("b");
        executor.submit("c");
        assertEquals("[a, b]", runs.toString());
        // All values share one key, formed from lormefen:condition_executor: and the executor name
        // job.
        assertEquals(Long.valueOf(3), counts.get("lormefen:condition_executor:job"));
    }
}
