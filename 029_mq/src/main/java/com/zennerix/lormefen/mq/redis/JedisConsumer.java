/*
 * Pulls JSON messages off a Redis list for the listener's topic and hands each to the listener, on
 * one background thread. start runs doInit, which queues a polling loop that waits out a missing
 * or closed pool, borrows a connection, blocks up to one second on BLPOP and decodes the popped
 * value to a Message. A RECONSUME_LATER result, or a listener exception, pushes the same JSON back
 * onto the list. shutdown runs doDestroy, which sets the shared flag that ends the loop.
 */
package com.zennerix.lormefen.mq.redis;

import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Consumer;
import com.zennerix.lormefen.mq.Listener;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.utils.JsonHelper;
import com.zennerix.lormefen.utils.LifeCycle;
import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class JedisConsumer extends LifeCycle implements Consumer {

    private static final Logger LOGGER = LoggerFactory.getLogger(JedisConsumer.class);

    /**
     * One thread with an unbounded queue, so the polling loop runs alone and a second start would
     * wait in the queue behind it.
     */
    private final ThreadPoolExecutor consumer = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory("JedisConsumer"));
    private final JedisPool jedisPool;
    private final SingleMessageListener messageListener;
    private final AtomicBoolean shutdown = new AtomicBoolean(false);
    public JedisConsumer(JedisPool jedisPool, SingleMessageListener messageListener) {
        this.jedisPool = jedisPool;
        this.messageListener = messageListener;
    }

    @Override
    protected void doInit() {
        String topic = messageListener.getTopic();
        consumer.execute(() -> {
            while (!shutdown.get()) {
                if (null != jedisPool) {
                    if (jedisPool.isClosed()) {
                        threadDelay(1000);
                        continue;
                    }
                } else {
                    threadDelay(1000);
                    continue;
                }
                Jedis jedis = null;
                try {
                    jedis = jedisPool.getResource();
                    // blpop returns [key, value]; the first element is the key
                    List<String> list = jedis.blpop(1, RedisConst.key(topic));
                    // An empty or null result means the one-second timeout passed with nothing
                    // queued; the loop goes back and checks the shutdown flag.
                    if (CollectionUtils.isEmpty(list)) {
                        continue;
                    }
                    // Index 0 is the key; with a single key BLPOP returns at most one value, so
                    // the body runs once per pop.
                    for (int index = 0; index < list.size(); index++) {
                        if (index == 0) {
                            continue;
                        }
                        String json = list.get(index);
                        Message message = JsonHelper.convert(json, Message.class);
                        // A value that does not decode to a Message is dropped, since it was
                        // already popped and is not pushed back.
                        if (null != message) {
                            ConsumeStatus status;
                            try {
                                status = messageListener.consume(message, jedis);
                            } catch (Exception e) {
                                // A throwing listener gets the message again, as with RECONSUME_LATER.
                                LOGGER.error("", e);
                                status = ConsumeStatus.RECONSUME_LATER;
                            }
                            if (status == ConsumeStatus.RECONSUME_LATER) {
                                // RPUSH puts the message at the tail, so messages already queued
                                // are served first; the 500 ms pause slows the loop when a message
                                // keeps failing.
                                jedis.rpush(RedisConst.key(topic), json);
                                threadDelay(500);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An unreachable Redis or an exhausted pool is waited out like a closed pool.
                    LOGGER.error("", e);
                    threadDelay(1000);
                } finally {
                    // Returns the borrowed connection to the pool on every path, including the
                    // continue after an empty pop.
                    if (null != jedis) {
                        jedis.close();
                    }
                }
            }
        });
    }

    /**
     * An interrupt only ends the sleep early and is swallowed, so only the shutdown flag stops the
     * loop.
     */
    private void threadDelay(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    protected void doDestroy() {
        // Executor shutdown lets the running loop go on; the flag ends it within about one BLPOP
        // timeout or delay, and the wait allows five seconds.
        consumer.shutdown();
        shutdown.compareAndSet(false, true);
        try {
            consumer.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void suspend() {
    }

    @Override
    public void shutdown() {
        doDestroy();
    }

    @Override
    public void start() {
        doInit();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public Listener getMessageListener() {
        return messageListener;
    }
}
