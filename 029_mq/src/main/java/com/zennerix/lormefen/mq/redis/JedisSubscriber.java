/*
 * Receives messages from Redis publish/subscribe on a channel named by the listener's topic and
 * passes each to the listener, on one background thread. doInit queues a loop that waits out a
 * missing or closed pool, borrows a connection and blocks in SUBSCRIBE until the subscription
 * ends, then subscribes again. The current JedisPubSub is kept in a shared field so doDestroy can
 * unsubscribe it from another thread. The topic is used as the channel name without
 * RedisConst.key, and listener results are not acted on.
 */
package com.zennerix.lormefen.mq.redis;

import com.zennerix.lormefen.mq.Consumer;
import com.zennerix.lormefen.mq.Listener;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.utils.JsonHelper;
import com.zennerix.lormefen.utils.LifeCycle;
import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;

public class JedisSubscriber extends LifeCycle implements Consumer {

    private final ThreadPoolExecutor subscriber = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory("JedisSubscriber"));
    private static final Logger LOGGER = LoggerFactory.getLogger(JedisSubscriber.class);
    private final JedisPool jedisPool;
    private final SingleMessageListener messageListener;
    private final AtomicBoolean shutdown = new AtomicBoolean(false);
    /**
     * Volatile so doDestroy, running on another thread, sees the subscription the loop created.
     */
    private volatile JedisPubSub pubSub;

    public JedisSubscriber(JedisPool jedisPool, SingleMessageListener messageListener) {
        this.jedisPool = jedisPool;
        this.messageListener = messageListener;
    }

    @Override
    protected void doInit() {
        String topic = messageListener.getTopic();
        // Once destroyed, a later start queues no new loop.
        if (shutdown.get()) {
            return;
        }
        // A missing or closed pool, or an ended subscription, is waited out in 1-second steps and
        // subscribed again until shutdown.
        subscriber.execute(() -> {
            while (!shutdown.get()) {
                if (null != jedisPool) {
                    if (jedisPool.isClosed()) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignore) {

                        }
                    } else {
                        Jedis jedis = null;
                        try {
                            jedis = jedisPool.getResource();
                            // subscribe blocks this thread until the subscription is unsubscribed
                            // or the connection fails; the field is assigned before the call runs,
                            // so doDestroy can already reach it.
                            jedis.subscribe(pubSub = new JedisPubSub() {
                                @Override
                                public void onMessage(String channel, String message) {
                                    if (null != message) {
                                        // A failing message is logged; the subscription goes on.
                                        try {
                                            Message msg = JsonHelper.convert(message, Message.class);
                                            // The returned status is ignored and the Message is
                                            // passed as both arguments; a published message
                                            // reaches only subscribers connected at that moment,
                                            // so nothing is redelivered.
                                            messageListener.consume(msg, msg);
                                        } catch (Exception e) {
                                            LOGGER.error("", e);
                                        }
                                    }
                                }
                            }, topic);
                        } catch (Exception e) {
                            LOGGER.error("", e);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ignore) {
                            }
                        } finally {
                            if (null != jedis) {
                                jedis.close();
                            }
                        }
                    }
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
        });
    }

    @Override
    protected void doDestroy() {
        // The flag is set before unsubscribing so that when subscribe returns, the loop exits
        // instead of subscribing again.
        shutdown.set(true);
        JedisPubSub current = pubSub;
        if (null != current && current.isSubscribed()) {
            current.unsubscribe();
        }
        subscriber.shutdown();
        if (jedisPool != null) {
            // Destroying the pool closes it for every user of it; a loop pass that is still
            // running then sees a closed pool and exits on the flag.
            jedisPool.destroy();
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
