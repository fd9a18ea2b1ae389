/*
 * Checks that when AliyunLogServiceLoggingWriter cannot deliver a record, the record reaches the
 * configured fallback writer, handed off as one task on the supplied executor. The writer is
 * configured first, initialised with afterPropertiesSet before writing, and destroyed in the
 * finally block.
 */
package com.zennerix.lormefen.logging.support;

import com.aliyun.openservices.aliyun.log.producer.ProducerConfig;
import com.aliyun.openservices.aliyun.log.producer.ProjectConfig;
import com.zennerix.lormefen.logging.Logging;
import com.zennerix.lormefen.logging.LoggingWriter;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class AliyunLogServiceLoggingWriterTest {

    @Test
    public void failedSendGoesToTheFallbackThroughTheExecutor() throws Exception {
        ProducerConfig producerConfig = new ProducerConfig();
        // No retries and a short linger make the send failure surface quickly instead of after
        // repeated attempts.
        producerConfig.setRetries(0);
        producerConfig.setLingerMs(100);
        // port 80 of this machine, closed: the log service itself can not be had here
        ProjectConfig projectConfig = new ProjectConfig("project", "localhost", "id", "secret");
        AliyunLogServiceLoggingWriter writer = new AliyunLogServiceLoggingWriter(producerConfig, projectConfig, "store");
        // A single-thread executor whose completed-task count can be read back afterwards.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        writer.setExecutor(executor);
        CompletableFuture<Logging> fallback = new CompletableFuture<>();
        writer.setFallback(new LoggingWriter() {
            @Override
            public void write(Logging logging) {
                fallback.complete(logging);
            }
        });
        writer.afterPropertiesSet();
        try {
            Logging logging = new Logging();
            logging.setApplicationId("app");
            logging.setPort(80);
            writer.write(logging);
            // The fallback receives the very same instance, and the 30-second wait bounds how long
            // the test can hang.
            assertSame(logging, fallback.get(30, TimeUnit.SECONDS));
            // Exactly one task ran on the executor, the handoff to the fallback.
            assertEquals(1, executor.getCompletedTaskCount());
        } finally {
            writer.destroy();
            executor.shutdown();
        }
    }
}
