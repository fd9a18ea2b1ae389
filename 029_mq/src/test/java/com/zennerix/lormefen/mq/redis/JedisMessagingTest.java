package com.zennerix.lormefen.mq.redis;

import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.utils.JsonHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JedisMessagingTest {

    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
    /**
     * How many of the upcoming non-throwing consume calls answer RECONSUME_LATER; 1 means just the
     * next one.
     */
    private int failuresLeft;
    /**
     * How many upcoming consume calls throw. It is checked before failuresLeft, which a throwing
     * call leaves unchanged.
     */
    private int throwsLeft;

    private SingleMessageListener listener(String topic) {
        return new SingleMessageListener() {
            public String getTopic() {
                return topic;
            }

            public String getConsumerId() {
                return "test";
            }

            public ConsumeStatus consume(Message message, Object context) {
                // Every delivery is recorded, including ones that then fail, so a retried message
                // shows up twice.
                received.add(message);
                if (throwsLeft-- > 0) {
                    throw new IllegalStateException("boom");
                }
                return failuresLeft-- > 0 ? ConsumeStatus.RECONSUME_LATER : ConsumeStatus.CONSUME_SUCCESS;
            }
        };
    }

    private static Message message(String topic, String tags, String body) {
        Message message = new Message(topic, body.getBytes());
        message.setTags(tags);
        return message;
    }

    @Test
    public void producedMessageReachesTheConsumerAndRetriesGoToTheTail() throws Exception {
        String topic = "test-consumer";
        try (JedisPool pool = new JedisPool("127.0.0.1", 6379)) {
            try (Jedis jedis = pool.getResource()) {
                // Clears the topic's list so that leftovers from earlier runs are not consumed.
                jedis.del(RedisConst.key(topic));
            }
            JedisProducer producer = new JedisProducer(pool);
            String id = producer.send(message(topic, "tag-a", "first")).getMsgId();
            producer.send(message(topic, "tag-b", "second"));
            // The first consume call asks for redelivery, so the order seen is first, second, then
            // first again, the retry having gone to the list's tail.
            failuresLeft = 1;
            JedisConsumer consumer = new JedisConsumer(pool, listener(topic));
            consumer.init();
            try {
                Message first = received.poll(5, TimeUnit.SECONDS);
                assertEquals(id, first.getMsgId());
                assertEquals(topic, first.getTopic());
                assertEquals("tag-a", first.getTags());
                assertEquals("first", new String(first.getBody()));
                assertEquals("second", new String(received.poll(5, TimeUnit.SECONDS).getBody()));
                assertEquals("first", new String(received.poll(5, TimeUnit.SECONDS).getBody()));
                // Nothing more within 1.5 s shows that the successful second delivery of "first"
                // was not requeued.
                assertNull(received.poll(1500, TimeUnit.MILLISECONDS));
            } finally {
                consumer.destroy();
            }
        }
    }

    @Test
    public void consumerWaitsOutAnExhaustedPoolAndRetriesWhatTheListenerThrowsOn() throws Exception {
        String topic = "test-consumer-throws";
        JedisPoolConfig config = new JedisPoolConfig();
        // A pool of a single connection with a 100 ms wait. Holding that connection below starves
        // the consumer, and the test still expects delivery afterwards.
        config.setMaxTotal(1);
        config.setMaxWaitMillis(100);
        try (JedisPool pool = new JedisPool(config, "127.0.0.1", 6379);
             JedisPool producerPool = new JedisPool("127.0.0.1", 6379)) {
            JedisConsumer consumer = new JedisConsumer(pool, listener(topic));
            try (Jedis jedis = pool.getResource()) {
                jedis.del(RedisConst.key(topic));
                // The consumer starts while the only connection is held, and the 300 ms sleep lets
                // its fetches fail before the connection is returned.
                consumer.init();
                Thread.sleep(300);
            }
            throwsLeft = 1;
            try {
                new JedisProducer(producerPool).send(message(topic, "t", "third"));
                assertEquals("third", new String(received.poll(5, TimeUnit.SECONDS).getBody()));
                // Delivered twice: the first consume call throws, the message is retried, and the
                // second call succeeds.
                assertEquals("third", new String(received.poll(5, TimeUnit.SECONDS).getBody()));
            } finally {
                consumer.destroy();
            }
        }
    }

    @Test
    public void publishedMessageReachesTheSubscriberAfterAThrowUntilShutdown() throws Exception {
        JedisPool pool = new JedisPool("127.0.0.1", 6379);
        JedisSubscriber subscriber = new JedisSubscriber(pool, listener("test-channel"));
        subscriber.init();
        throwsLeft = 1;
        // Publishing uses a connection of its own, outside the subscriber's pool.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            for (String body : new String[]{"boom", "hello"}) {
                Message got = null;
                // Publishes again every 100 ms, up to 50 times, because Redis drops messages
                // published while no subscriber is listening. "boom" meets the one throw, and
                // "hello" must still arrive afterwards.
                for (int i = 0; i < 50 && null == got; i++) {
                    jedis.publish("test-channel", JsonHelper.convert(message("test-channel", "t", body)));
                    got = received.poll(100, TimeUnit.MILLISECONDS);
                }
                assertEquals(body, new String(got.getBody()));
            }
            subscriber.destroy();
            long receivers = 1;
            // PUBLISH returns the number of subscribers that received the message, so polling
            // until it reaches 0 shows that destroy ended the subscription.
            for (int i = 0; i < 50 && receivers > 0; i++) {
                Thread.sleep(20);
                receivers = jedis.publish("test-channel", "after");
            }
            assertEquals(0, receivers);
        }
    }
}
