/*
 * Passes values through a Redis-backed delayed queue. offer schedules a value with a delay, and
 * Redisson moves it into the named blocking queue when it is due. A single background thread
 * started by doInit takes each due value and hands it to the consumer. Values still waiting for
 * their delay can be removed, counted or cleared. doDestroy raises the stop flag and interrupts
 * the thread to end the loop.
 */
package com.zennerix.lormefen.integration.distributed.delayed;

import com.zennerix.lormefen.utils.LifeCycle;
import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.redisson.api.RBlockingQueue;
import org.redisson.api.RDelayedQueue;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 延迟任务队列工具类，基于Redis延迟队列实现，用于保证节点间不存在任务冲突
 *
 */
public class DelayedTaskQueueTool<V> extends LifeCycle {

    private static final Logger log = LoggerFactory.getLogger(DelayedTaskQueueTool.class);

    private final RBlockingQueue<V> blockingQueue;

    private final RDelayedQueue<V> delayedQueue;

    private final ThreadPoolExecutor consumerThread;

    private final Consumer<V> consumer;

    private final String taskName;

    private final AtomicBoolean stop = new AtomicBoolean(false);

    public DelayedTaskQueueTool(RedissonClient redissonClient, String taskName, Consumer<V> consumer) {
        this.taskName = taskName;
        this.blockingQueue = redissonClient.getBlockingQueue(taskName);
        this.delayedQueue = redissonClient.getDelayedQueue(blockingQueue);
        // One thread and a work queue of one slot are enough, since doInit submits only the single
        // consume loop.
        this.consumerThread = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(1),
                new NamedThreadFactory(String.format("delayed-%s-queue-tool", taskName))
        );
        this.consumer = consumer;
    }

    public void offer(V value, long delay, TimeUnit timeUnit) {
        delayedQueue.offer(value, delay, timeUnit);
    }

    public boolean remove(V value) {
        return delayedQueue.remove(value);
    }

    /**
     * remove drops one matching entry per call, so looping until it returns false removes every
     * copy of the value.
     */
    public void removeAll(V value) {
        boolean removed;
        do {
            removed = remove(value);
        } while (removed);
    }

    public void clear() {
        delayedQueue.clear();
    }

    public int size() {
        return delayedQueue.size();
    }

    @Override
    protected void doInit() {
        // The loop occupies the only pool thread until the tool is destroyed.
        consumerThread.execute(() -> {
            while (!stop.get()) {
                try {
                    log.info("delayed {} queue tool start consume", taskName);
                    // take blocks until a due value arrives; the interrupt from doDestroy lands
                    // here, and the loop then finds the stop flag set and exits.
                    V value = blockingQueue.take();
                    log.info("delayed {} queue tool consume value: {}", taskName, value);
                    consumer.accept(value);
                } catch (InterruptedException ignored) {
                    // 被中断后重新检查停止标记
                } catch (Exception e) {
                    // A failing consumer is only logged; the value it was given has already been
                    // taken and is not offered again.
                    log.error("delayed {} queue tool consume error", taskName, e);
                }
            }
        });
        log.info("delayed {} queue tool init success", taskName);
    }

    @Override
    protected void doDestroy() {
        // Set before shutdownNow so the interrupted loop already sees the flag when it rechecks.
        stop.compareAndSet(false, true);
        consumerThread.shutdownNow();
        log.info("delayed {} queue tool shutdown success", taskName);
    }
}
