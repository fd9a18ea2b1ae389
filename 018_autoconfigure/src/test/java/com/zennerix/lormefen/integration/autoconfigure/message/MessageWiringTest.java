package com.zennerix.lormefen.integration.autoconfigure.message;

import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendResult;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.mq.redis.JedisProducer;
import com.zennerix.lormefen.mq.redis.RedisConst;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import redis.clients.jedis.Jedis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertEquals;

public class MessageWiringTest {

    public static class TestProducer implements Producer {
        public SendResult send(Message message) {
            return new SendResult("test");
        }
    }

    /**
     * Static, so the Listener instance that Spring creates can write to it.
     */
    private static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();

    public static class Listener implements SingleMessageListener {
        public String getTopic() {
            return "wiring-test";
        }

        public String getConsumerId() {
            return "wiring";
        }

        public ConsumeStatus consume(Message message, Object context) {
            RECEIVED.add(new String(message.getBody()));
            return ConsumeStatus.CONSUME_SUCCESS;
        }
    }

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(MessageAutoConfiguration.class))
            .withPropertyValues("spring.redis.host=127.0.0.1");

    @Test
    public void producerClassComesFromTheSetting() {
        // Without the setting, the producer is a JedisProducer.
        runner.run(context -> assertThat(context).getBean(Producer.class).isInstanceOf(JedisProducer.class));
        runner.withPropertyValues("lormefen.integration.message.clazz-of-producer=" + TestProducer.class.getName())
                .run(context -> assertThat(context).getBean(Producer.class).isInstanceOf(TestProducer.class));
    }

    @Test
    public void listenerConsumersStopAtClose() throws Exception {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // Clearing the topic's list first keeps leftovers from earlier runs from changing the
            // length checked below.
            jedis.del(RedisConst.key("wiring-test"));
            // The context starts its consumer, and it closes when run returns, so the listener
            // exists only inside this call.
            runner.withUserConfiguration(Listener.class).run(context -> assertThat(context).hasNotFailed());
            // A message pushed only after the context has closed.
            jedis.rpush(RedisConst.key("wiring-test"), "{\"body\":\"c2Vjb25k\"}");
            assertEquals(null, RECEIVED.poll(1500, TimeUnit.MILLISECONDS));
            // The message is still the only entry in the list, so no consumer popped it after
            // close.
            assertEquals(1L, (long) jedis.llen(RedisConst.key("wiring-test")));
        }
    }
}
