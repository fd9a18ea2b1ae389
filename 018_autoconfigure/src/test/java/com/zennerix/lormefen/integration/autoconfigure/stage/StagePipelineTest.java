/*
 * Runs the stage pipeline once for each queue backend, against a local Redis and MariaDB. Two
 * handlers record each call into EVENTS, and the tests poll it with await. One test drives tasks
 * through stages first and second, covering keep, next and a thrown exception. The other calls
 * PipelineQueue directly, then starts a worker context to show that a task left in processing gets
 * run. Every context gets a random key prefix so runs do not see each other's data. For mysql, the
 * table is also dropped and recreated before each test.
 */
package com.zennerix.lormefen.integration.autoconfigure.stage;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.Stage;
import com.zennerix.lormefen.integration.stage.StageHandler;
import com.zennerix.lormefen.integration.stage.StageProcessResult;
import com.zennerix.lormefen.integration.stage.StageTaskPublisher;
import com.zennerix.lormefen.integration.stage.Task;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import redis.clients.jedis.JedisPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(Parameterized.class)
public class StagePipelineTest {

    /**
     * Static and copy-on-write, because handlers add to it from worker threads while the test
     * thread reads it. It is cleared before each test.
     */
    static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Parameterized.Parameters(name = "{0}")
    public static Collection<Object> backends() {
        // Each test runs once for every backend name here, and the name appears in the test
        // report.
        return Arrays.asList("jedis", "redis", "mysql");
    }

    @Parameterized.Parameter
    public String backend;

    @Stage("first")
    public static class First implements StageHandler<String> {
        public Class<String> getPayloadClass() {
            return String.class;
        }

        public StageProcessResult handle(Task<String> task) {
            // The record reads "first <payload> <execute count> <first execute time>". The first
            // test reads the time back as the fourth space-separated token.
            EVENTS.add("first " + task.getPayload() + " " + task.getCurrentStageExecuteCount() + " " + task.getCurrentStageFirstExecuteTime());
            if ("boom".equals(task.getPayload())) {
                throw new IllegalStateException("boom");
            }
            // For "keep", execute count 1 returns keep, and count 2 goes on to second. So "keep"
            // is handled twice by first and once by second.
            return "keep".equals(task.getPayload()) && task.getCurrentStageExecuteCount() < 2
                    ? StageProcessResult.keep() : StageProcessResult.next("second");
        }
    }

    @Stage("second")
    public static class Second implements StageHandler<String> {
        public Class<String> getPayloadClass() {
            return String.class;
        }

        public StageProcessResult handle(Task<String> task) {
            EVENTS.add("second " + task.getPayload() + " " + task.getCurrentStageExecuteCount());
            return StageProcessResult.end();
        }
    }

    @Configuration
    static class Handlers {
        @Bean
        First first() {
            return new First();
        }

        @Bean
        Second second() {
            return new Second();
        }

        /**
         * The pool used by the jedis backend, closed with the context.
         */
        @Bean(destroyMethod = "close")
        JedisPool jedisPool() {
            return new JedisPool("127.0.0.1", 6379);
        }
    }

    private ApplicationContextRunner runner() {
        // A zero initial delay and a 20 ms fixed delay make the workers poll quickly. The random
        // key prefix separates each runner from earlier ones unless a test overrides it.
        return new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class, RedisAutoConfiguration.class,
                        DataSourceAutoConfiguration.class, PipelineAutoConfiguration.class,
                        JedisPipelineQueueAutoConfiguration.class, RedisPipelineQueueAutoConfiguration.class,
                        MySqlPipelineQueueAutoConfiguration.class))
                .withUserConfiguration(Handlers.class)
                .withPropertyValues("lormefen.stage.pipeline.enabled=true", "lormefen.stage.pipeline.backend=" + backend,
                        "lormefen.stage.pipeline.key-prefix=test-" + UUID.randomUUID(),
                        "lormefen.stage.pipeline.worker-initial-delay-ms=0", "lormefen.stage.pipeline.worker-fixed-delay-ms=20",
                        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/lormefen",
                        "spring.datasource.username=lormefen", "spring.datasource.password=lormefen");
    }

    @Before
    public void clean() {
        EVENTS.clear();
        // Only the mysql backend needs its table reset. The Redis backends are kept apart by the
        // key prefix.
        if ("mysql".equals(backend)) {
            JdbcTemplate jdbc = new JdbcTemplate(new DriverManagerDataSource(
                    "jdbc:mariadb://127.0.0.1:3306/lormefen", "lormefen", "lormefen"));
            jdbc.execute("DROP TABLE IF EXISTS stage_pipeline_queue");
            jdbc.execute(read());
        }
    }

    private static String read() {
        try (java.util.Scanner scanner = new java.util.Scanner(
                StagePipelineTest.class.getResourceAsStream("/stage_pipeline_queue.sql"), "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 250 times, 20 ms apart, about five seconds in all. The final assertion
        // shows EVENTS as its message.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(EVENTS.toString(), condition.getAsBoolean());
    }

    @Test
    public void tasksRunThroughStagesKeepRequeuesAndThrowsGoDead() throws Exception {
        runner().run(context -> {
            PipelineQueue queue = context.getBean(PipelineQueue.class);
            StageTaskPublisher publisher = context.getBean(StageTaskPublisher.class);
            publisher.publish("first", "go");
            // "go" runs first once, which moves it to second, where it runs with count 1.
            await(() -> EVENTS.contains("second go 1"));
            publisher.publish("first", "keep");
            await(() -> EVENTS.contains("second keep 1"));
            // Entries 0 and 1 belong to "go", so entries 2 and 3 are the two first-stage runs of
            // "keep". The first execute time must match across both runs while the count goes from
            // 1 to 2.
            List<String> keeps = EVENTS.subList(2, 4);
            String firstTime = keeps.get(0).split(" ")[3];
            assertEquals(Arrays.asList("first keep 1 " + firstTime, "first keep 2 " + firstTime), keeps);
            publisher.publish("first", "boom");
            // The thrown exception sends "boom" to first's dead list, and it does not reach
            // second.
            await(() -> queue.deadSize("first") == 1);
            // The dead task is all that is left in first, and second holds nothing, since "go" and
            // "keep" ended.
            assertEquals(Long.valueOf(1), queue.totalSize("first"));
            assertEquals(Long.valueOf(0), queue.totalSize("second"));
        });
    }

    @Test
    public void queueOperationsAndRecoveryAtStart() throws Exception {
        String prefix = "lormefen.stage.pipeline.key-prefix=ops-" + UUID.randomUUID();
        // Disabled, so no workers run and only the test moves items. The same prefix is reused in
        // the second run so that run sees what this one leaves behind.
        runner().withPropertyValues(prefix, "lormefen.stage.pipeline.enabled=false").run(context -> {
            PipelineQueue queue = context.getBean(PipelineQueue.class);
            queue.push("a", "1");
            queue.push("a", "2");
            // fetch takes "1" from pending into processing, leaving "2" pending, which gives the
            // two counts of 1.
            assertEquals("1", queue.fetch("a"));
            assertEquals(Long.valueOf(1), queue.pendingSize("a"));
            assertEquals(Long.valueOf(1), queue.processingSize("a"));
            // Acks "1" and pushes "1b" behind "2", so the next fetch in a returns "2".
            queue.ackAndPush("a", "1", "a", "1b");
            assertEquals("2", queue.fetch("a"));
            queue.ackAndPush("a", "2", "b", "2b");
            assertEquals("2b", queue.fetch("b"));
            // "2" was already acked, and b stays with no pending item, so "2c" is not pushed when
            // the ack finds nothing.
            queue.ackAndPush("a", "2", "b", "2c");
            assertEquals(Long.valueOf(0), queue.pendingSize("b"));
            // Acks the fetched "2b" from b and stores "2d" as dead, giving b one dead item.
            queue.ackAndPushDead("b", "2b", "2d");
            assertEquals(Long.valueOf(1), queue.deadSize("b"));
            assertEquals("1b", queue.fetch("a"));
            // Moving the fetched "1b" back from processing reports one recovered item, which the
            // next fetch returns again.
            assertEquals(1, queue.recoverProcessing("a", 5));
            assertEquals("1b", queue.fetch("a"));
            queue.ack("a", "1b");
            // fetch returns null once the pending list is empty.
            assertNull(queue.fetch("a"));
            assertEquals(Long.valueOf(0), queue.totalSize("a"));
            // b still holds its dead item, so its total is 1.
            assertEquals(Long.valueOf(1), queue.totalSize("b"));

            // a task left in processing by a stopped worker
            queue.push("first", "{\"id\":\"left\",\"stage\":\"first\",\"payload\":\"left\"}");
            // Moves the task into processing. With workers disabled, nothing acks it before the
            // context closes.
            queue.fetch("first");
        });
        // Same prefix, with workers enabled. The left task must be recovered from processing at
        // start and run through first and then second, where it has count 1.
        runner().withPropertyValues(prefix).run(context -> await(() -> EVENTS.contains("second left 1")));
    }
}
