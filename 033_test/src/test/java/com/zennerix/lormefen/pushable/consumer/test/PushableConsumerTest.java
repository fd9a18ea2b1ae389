/*
 * Spring Boot test that builds a CachePushProducer for topic "demo" and checks its first message
 * reaches the consumer. The producer's send callback forwards each message to the autowired
 * Producer. The test then polls captured console output, first for the line that logs "Hello 0"
 * being sent, then for the consumer's "received push" line with the same leading token. The
 * callback also records its thread, so the @After method can stop the producer and wait for that
 * thread.
 */
package com.zennerix.lormefen.pushable.consumer.test;

import com.zennerix.lormefen.boot.tester.config.TesterProperties;
import com.zennerix.lormefen.boot.tester.mq.CachePushProducer;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.redis.RedisConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import static org.junit.Assert.assertTrue;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = PushableConsumerStartup.class)
public class PushableConsumerTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private Producer producer;

    @Autowired
    private JedisPool jedisPool;

    private CachePushProducer pushProducer;

    private volatile Thread sender;

    @Test
    public void testerPushReachesThePushableConsumer() throws Exception {
        // Deletes the topic's Redis key first, so entries left by an earlier run cannot satisfy
        // the assertions.
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.del(RedisConst.key("demo"));
        }
        TesterProperties properties = new TesterProperties();
        properties.setTopic("demo");
        pushProducer = new CachePushProducer(message -> {
            // Records the thread that calls send, so stopSender can join it after destroy.
            sender = Thread.currentThread();
            return producer.send(message);
        }, properties);
        pushProducer.afterPropertiesSet();
        // Multiline regex that captures the leading non-blank token of a line ending in a tab and
        // "Hello 0". For a sent line "X\tHello 0" the next loop looks for "received push X\tHello
        // 0".
        Pattern sentLine = Pattern.compile("(?m)^(\\S+)\tHello 0$");
        Matcher sent = sentLine.matcher("");
        // Re-matches the whole captured output up to 100 times, 50 ms apart, so it waits roughly 5
        // seconds; the loop leaves sent holding the last matcher.
        for (int i = 0; i < 100 && !(sent = sentLine.matcher(output.toString())).find(); i++) {
            Thread.sleep(50);
        }
        String expected = "received push " + sent.group(1) + "\tHello 0";
        // Same 100 × 50 ms budget, this time for the consumer's line.
        for (int i = 0; i < 100 && !output.toString().contains(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(), output.toString().contains(expected));
    }

    @After
    public void stopSender() throws InterruptedException {
        pushProducer.destroy();
        // Joining after destroy means the test ends only when the sending thread has finished.
        sender.join();
    }
}
