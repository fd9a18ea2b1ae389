/*
 * Schedules tasks in a Redis-backed delayed queue as JSON strings and consumes them on a single
 * thread. A due task runs only when its execute time still matches the one
 * latestExecuteTimeProvider reports for its value; older submissions go to the executor's reject.
 * offer turns the task's absolute execute time into a delay, and doInit's loop deserializes each
 * due string back into a DelayedTask of clazz. isFirstExecute then writes a Redis flag per value
 * and time, so a given task runs at most once within timeToLive. Without an executor, doInit
 * starts no consumer and the instance only produces.
 */
package com.zennerix.lormefen.integration.distributed.delayed;

import com.zennerix.lormefen.utils.LifeCycle;
import com.zennerix.lormefen.utils.NamedThreadFactory;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.codec.digest.DigestUtils;
import org.redisson.api.RBlockingQueue;
import org.redisson.api.RBucket;
import org.redisson.api.RDelayedQueue;
import org.redisson.api.RedissonClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 仅执行最新提交的延迟任务的延迟队列工具类，它的功能和 {@link DelayedTaskQueueTool} 相同，但是仅执行最新的提交的延迟任务，其它任务均被拒绝。
 *
 */
public class LatestOnlyDelayedTaskQueueTool<V extends Serializable> extends LifeCycle {

    private static final Logger log = LoggerFactory.getLogger(LatestOnlyDelayedTaskQueueTool.class);

    private final RedissonClient redissonClient;

    private final RBlockingQueue<String> blockingQueue;

    private final RDelayedQueue<String> delayedQueue;

    private final ThreadPoolExecutor consumerThread;

    private final Class<V> clazz;

    private final DelayedTaskExecutor<V> executor;

    private final String taskName;

    /**
     * Gives the execute time currently valid for a value; null means none is known, and the task
     * is treated as current.
     */
    private final Function<V, Long> latestExecuteTimeProvider;

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Lifetime of the per-task executed flag; one day unless given.
     */
    private final Duration timeToLive;

    public LatestOnlyDelayedTaskQueueTool(RedissonClient redissonClient,
                                          String taskName,
                                          Class<V> clazz,
                                          DelayedTaskExecutor<V> executor,
                                          Function<V, Long> latestExecuteTimeProvider) {

        this(redissonClient, taskName, clazz, executor, latestExecuteTimeProvider, Duration.ofDays(1L));
    }

    public LatestOnlyDelayedTaskQueueTool(RedissonClient redissonClient,
                                          String taskName,
                                          Class<V> clazz,
                                          DelayedTaskExecutor<V> executor,
                                          Function<V, Long> latestExecuteTimeProvider,
                                          Duration timeToLive) {
        this.redissonClient = redissonClient;
        this.clazz = clazz;
        this.taskName = taskName;
        this.blockingQueue = redissonClient.getBlockingQueue(taskName);
        this.delayedQueue = redissonClient.getDelayedQueue(blockingQueue);
        // Unbounded work queue, though only the one consume loop is ever submitted.
        this.consumerThread = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory(String.format("delayed-%s-queue-tool", taskName))
        );
        this.executor = executor;
        this.latestExecuteTimeProvider = latestExecuteTimeProvider;
        this.timeToLive = timeToLive;
    }

    /**
     * 提交延迟任务
     *
     * @param delayedTask 延迟任务
     */
    public void offer(DelayedTask<V> delayedTask) {
        try {
            Long executeTimeInMillis = delayedTask.getExecuteTimeInMillis();
            // An execute time 10000 ms ahead gives a delay of about 10000 ms. A time already
            // passed gives a negative delay, and the task is dropped with a warning, neither
            // queued nor rejected.
            long delay = executeTimeInMillis - System.currentTimeMillis();

            if (delay < 0) {
                // 此时任务执行时间在过去，直接入队会立即执行。但是正常情况下应该不会这样。这里做保护一下，不执行这个任务
                log.warn("delayed task execute time is in the past, task: {}", delayedTask);
                return;
            }

            String serialize = serialize(delayedTask);
            delayedQueue.offer(serialize, delay, TimeUnit.MILLISECONDS);
        } catch (JsonProcessingException e) {
            // A task that cannot be serialized is logged and dropped; offer does not pass the
            // error to the caller.
            log.error("serialize delayed task error, task: {}", delayedTask, e);
        }
    }

    public void clear() {
        // Empties both the entries still waiting for their delay and the due entries the consumer
        // has not yet taken.
        delayedQueue.clear();
        blockingQueue.clear();
        log.warn("{} delayed queue tool cleared", taskName);
    }

    public int size() {
        // Counts only entries still waiting for their delay, not due ones sitting in the blocking
        // queue.
        return delayedQueue.size();
    }

    private String serialize(DelayedTask<V> delayedTask) throws JsonProcessingException {
        return objectMapper.writeValueAsString(delayedTask);
    }

    private DelayedTask<V> deserialize(String value) throws JsonProcessingException {
        // 将 clazz 构造成一个参数类型
        JavaType javaType = objectMapper.getTypeFactory().constructParametricType(DelayedTask.class, clazz);
        // Binds the value field to clazz, since DelayedTask's type argument is erased at runtime.
        return objectMapper.readValue(value, javaType);
    }

    @Override
    protected void doInit() {
        if (null == executor) {
            log.info("delayed {} queue tool executor is null", taskName);
            return;
        }
        consumerThread.execute(() -> {
            while (true) {
                try {
                    String value = blockingQueue.take();
                    DelayedTask<V> delayedTask = deserialize(value);

                    Long latestExecuteTime = latestExecuteTimeProvider.apply(delayedTask.getValue());

                    Long taskExecuteTime = delayedTask.getExecuteTimeInMillis();
                    // Example: a value is offered for time 1000 and again for 2000. If the
                    // provider then returns 2000, the 1000 entry differs when it comes due and is
                    // rejected, so only the 2000 entry can run.
                    if (null != latestExecuteTime && !latestExecuteTime.equals(taskExecuteTime)) {
                        log.debug("{} DelayedTask [{}] was expired, taskExecuteTime: {}, but currentExecuteTime is: {}",
                                taskName,
                                delayedTask.getValue(),
                                taskExecuteTime,
                                latestExecuteTime);
                        executor.reject(delayedTask);
                        continue;
                    }

                    // Identical offers of the same value and execute time become separate queue
                    // entries. The flag lets only the first one taken run; the rest are skipped
                    // without a call to reject.
                    if (isFirstExecute(delayedTask)) {
                        log.info("{} DelayedTask [{}] will be executed, taskExecuteTime: {}, currentExecuteTime: {}",
                                taskName,
                                delayedTask.getValue(),
                                taskExecuteTime,
                                latestExecuteTime);
                        executor.accept(delayedTask);
                    } else {
                        log.debug("{} DelayedTask [{}] already executed, skip, taskExecuteTime: {}, but currentExecuteTime is: {}",
                                taskName,
                                delayedTask.getValue(),
                                taskExecuteTime,
                                latestExecuteTime);
                    }
                } catch (InterruptedException ignored) {
                    // Restores the interrupt flag and ends the loop, which is how shutdownNow in
                    // doDestroy stops the consumer.
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception e) {
                    log.error("delayed {} queue tool consume error", taskName, e);
                    try {
                        // Waits a second so that a repeating failure, such as an unreadable entry
                        // or an unreachable Redis, does not spin; the failed entry is not
                        // requeued.
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                        // With the flag kept set, the next take throws InterruptedException, so
                        // the loop still exits.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        });
        log.info("delayed {} queue tool init success", taskName);
    }

    @Override
    protected void doDestroy() {
        consumerThread.shutdownNow();
        log.info("delayed {} queue tool shutdown success", taskName);
    }

    private boolean isFirstExecute(DelayedTask<V> delayedTask) {
        try {
            // Hashes the value's JSON to keep the key short. Because the key also carries taskName
            // and the execute time, the same value at another time gets its own flag.
            String taskKey = DigestUtils.md5Hex(objectMapper.writeValueAsString(delayedTask.getValue()));
            String key = String.format("lormefen:delayed_queue:execute:%s:%s:%d", taskName, taskKey, delayedTask.getExecuteTimeInMillis());
            RBucket<Integer> bucket = redissonClient.getBucket(key);

            long seconds = timeToLive.getSeconds();
            // trySet succeeds only when the key is absent, so the first caller gets true and later
            // ones false until timeToLive expires.
            return bucket.trySet(1, seconds, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("generate execute flag error, fallback execute task: {}", delayedTask, e);
            // If the value cannot be serialized or the flag cannot be written, the task runs
            // anyway; a failure here can cause a duplicate run but never a skipped one.
            return true;
        }
    }
}
