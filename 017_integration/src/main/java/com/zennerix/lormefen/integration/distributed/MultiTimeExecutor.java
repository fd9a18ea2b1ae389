/*
 * Runs a task only while a counter shared under the executor's name stays within maxTimes during a
 * silent window. execute raises the counter before running the consumer, and runs it only if the
 * new count is at most maxTimes. A failing task gives its increment back through rollback.
 */
package com.zennerix.lormefen.integration.distributed;

import com.zennerix.lormefen.cache.Counter;
import com.zennerix.lormefen.cache.KeyGenerator;
import com.zennerix.lormefen.utils.KeyBuilder;

import java.time.Duration;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * 多次执行，主要用于做些一致性消息的幂等发送，提供重试限次功能。
 *
 */
public class MultiTimeExecutor<T> {

    private final Counter counter;

    private final String executorName;

    private final Duration silentTime;

    private final int maxTimes;

    private final Consumer<T> executor;

    /**
     * Leaves executor null, so submit on an instance built this way throws NullPointerException;
     * such callers must use execute with their own consumer.
     */
    public MultiTimeExecutor(Counter counter, String executorName, Duration silentTime, int maxTimes) {
        this(counter, executorName, silentTime, maxTimes, null);
    }

    public MultiTimeExecutor(Counter counter, String executorName, Duration silentTime, int maxTimes, Consumer<T> executor) {
        this.counter = counter;
        this.executorName = executorName;
        this.silentTime = silentTime;
        this.maxTimes = maxTimes;
        this.executor = executor;
    }

    /**
     * 向执行预留了一个提交方法，用于任务提交时支持泛型方法调用
     * @param t 由执行器具体执行的参数
     */
    public void submit(T t) {
        execute(t, executor);
    }

    /**
     * 执行同一类型任务
     *
     * @param t        接受泛型参数
     * @param executor 外加任务执行的具体细节
     */
    public void execute(T t, Consumer<T> executor) {
        Objects.requireNonNull(executor);
        KeyGenerator key = stringKey();
        // Fractional seconds are dropped, so a silentTime of 1500 ms gives an expiry of 1 second.
        int expireTimeInSecond = (int) silentTime.getSeconds();
        Long after = counter.incrementAndGet(key, expireTimeInSecond, value -> value <= maxTimes);
        // With maxTimes 3, the calls that bring the count to 1, 2 and 3 run the task; a fourth
        // call within the window gets 4 and is silently skipped, as is any call where the counter
        // returns null.
        if (after != null && after <= maxTimes) {
            try {
                executor.accept(t);
            } catch (Exception e) {
                // Frees the slot this failed attempt used; the exception still reaches the caller.
                rollback();
                throw e;
            }
        }
    }

    public void rollback() {
        KeyGenerator key = stringKey();
        counter.decrementAndGet(key);
    }

    /**
     * The key depends only on executorName, so every argument t counts against the same limit.
     */
    private KeyGenerator stringKey(){
       return () -> KeyBuilder.build("lormefen", "condition_executor", executorName);
    }
}
