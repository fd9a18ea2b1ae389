/*
 * Checks a task, makes sure it has an id, serializes it and pushes the text onto the queue named
 * by the task's stage.
 */
package com.zennerix.lormefen.integration.stage;

import java.util.UUID;

import lombok.AllArgsConstructor;
import org.springframework.util.StringUtils;

/**
 * 任务发布者，用于将任务推入指定阶段的队列中
 */
@AllArgsConstructor
public class StageTaskPublisher {

    private final PipelineQueue queue;
    private final TaskSerializer serializer;

    public <T> void publish(Task<T> task) {
        if (task == null) {
            throw new IllegalArgumentException("task cannot be null");
        }
        if (!StringUtils.hasText(task.getStage())) {
            throw new IllegalArgumentException("task.stage cannot be blank");
        }
        // The generated id is written into the caller's own task object, so the caller sees it
        // afterwards.
        if (!StringUtils.hasText(task.getId())) {
            task.setId(UUID.randomUUID().toString());
        }
        queue.push(task.getStage(), serializer.serialize(task));
    }

    public <T> Task<T> publish(String stage, T payload) {
        // The stage is checked inside publish(task), so a blank stage throws before anything is
        // queued.
        Task<T> task = new Task<>(UUID.randomUUID().toString(), stage, payload);
        publish(task);
        return task;
    }
}
