/*
 * Runs the registered stages under Spring's lifecycle. Start gives each stage a fixed-size pool
 * and returns some of its processing tasks to pending. It then schedules one thread that fetches
 * up to a batch of tasks per stage and submits each to that stage's pool. Process runs the stage
 * handler and, by its result, requeues the task, moves it to another stage, acknowledges it, or
 * sends it to the dead part on any exception. Stop halts polling and waits for each pool.
 */
package com.zennerix.lormefen.integration.stage;

import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.SmartLifecycle;

/**
 * 流水线工作者：启动时恢复处理中任务，之后按固定间隔拉取各阶段任务，在该阶段的线程池中执行
 */
public class PipelineWorker implements SmartLifecycle {

    private static final Logger log = LoggerFactory.getLogger(PipelineWorker.class);

    private final PipelineQueue queue;
    private final StageRegistry registry;
    private final TaskSerializer serializer;
    private final StagePipelineProperties properties;

    /**
     * A plain HashMap read by the poller thread; start fills it completely before the poller is
     * scheduled.
     */
    private final Map<String, ExecutorService> pools = new HashMap<>();
    private ScheduledExecutorService scheduler;
    private volatile boolean running;

    public PipelineWorker(PipelineQueue queue, StageRegistry registry, TaskSerializer serializer,
                          StagePipelineProperties properties) {
        this.queue = queue;
        this.registry = registry;
        this.serializer = serializer;
        this.properties = properties;
    }

    @Override
    public synchronized void start() {
        for (String stage : registry.allStages()) {
            int size = properties.resolveThreadPoolSize(stage);
            // Core and maximum sizes are equal and the queue is unbounded. A stage therefore runs
            // at most size tasks at once, and extra fetched tasks wait in memory.
            pools.put(stage, new ThreadPoolExecutor(size, size, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                    new NamedThreadFactory("stage-" + stage)));
            // Runs before polling begins, so tasks still in processing at start return to pending
            // first, up to the configured limit per stage.
            long recovered = queue.recoverProcessing(stage, properties.getProcessingRecoverLimit());
            log.info("Stage {} recovered {} processing tasks", stage, recovered);
        }
        scheduler = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("stage-pipeline-worker"));
        // With a fixed delay, the next poll starts only after the previous one has ended, so polls
        // never overlap.
        scheduler.scheduleWithFixedDelay(this::poll, properties.getWorkerInitialDelayMs(),
                properties.getWorkerFixedDelayMs(), TimeUnit.MILLISECONDS);
        running = true;
    }

    private void poll() {
        for (Map.Entry<String, ExecutorService> entry : pools.entrySet()) {
            String stage = entry.getKey();
            try {
                // For example, with a batch size of 10 and 3 pending tasks, three fetches return a
                // task and the fourth returns null, which ends this stage's loop.
                for (int i = 0; i < properties.getFetchBatchSize(); i++) {
                    String json = queue.fetch(stage);
                    if (null == json) {
                        break;
                    }
                    entry.getValue().execute(() -> process(stage, json));
                }
            } catch (Exception e) {
                log.error("Fetch tasks of stage {} failed", stage, e);
            }
        }
    }

    private void process(String stage, String json) {
        // Stays null until deserialization succeeds. The dead entry therefore holds the raw json
        // if handler lookup or deserialization fails, and the updated task otherwise.
        Task<Object> task = null;
        StageProcessResult result;
        try {
            @SuppressWarnings("unchecked")
            StageHandler<Object> handler = (StageHandler<Object>) registry.get(stage);
            task = serializer.deserialize(json, handler.getPayloadClass());
            // The first execute time is set only on the first attempt in a stage, while the count
            // grows on every attempt. For example, a task kept twice reaches its third run with a
            // count of 3.
            if (null == task.getCurrentStageFirstExecuteTime()) {
                task.setCurrentStageFirstExecuteTime(System.currentTimeMillis());
            }
            task.setCurrentStageExecuteCount(task.getCurrentStageExecuteCount() + 1);
            // A null result becomes an exception here, which sends the task to dead.
            result = Objects.requireNonNull(handler.handle(task), "stage result");
        } catch (Exception e) {
            log.error("Stage {} failed, task goes to dead: {}", stage, json, e);
            queue.ackAndPushDead(stage, json, null == task ? json : serializer.serialize(task));
            return;
        }
        switch (result.getAction()) {
            case KEEP:
                queue.ackAndPush(stage, json, stage, serializer.serialize(task));
                break;
            case NEXT:
                task.setStage(result.getNextStage());
                // The time and count are reset so that attempts in the next stage start again from
                // zero.
                task.setCurrentStageFirstExecuteTime(null);
                task.setCurrentStageExecuteCount(0);
                queue.ackAndPush(stage, json, result.getNextStage(), serializer.serialize(task));
                break;
            default:
                queue.ack(stage, json);
        }
    }

    @Override
    public synchronized void stop() {
        running = false;
        // shutdownNow interrupts the poller. The pools then get plain shutdown, so tasks already
        // queued still run, and each pool is awaited for up to five seconds.
        scheduler.shutdownNow();
        for (ExecutorService pool : pools.values()) {
            pool.shutdown();
        }
        for (ExecutorService pool : pools.values()) {
            try {
                pool.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pools.clear();
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
