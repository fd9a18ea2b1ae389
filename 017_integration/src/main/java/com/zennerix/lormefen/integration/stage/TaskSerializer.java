/*
 * Converts tasks to and from JSON text with the given Jackson ObjectMapper, wrapping any failure
 * in an IllegalStateException whose message includes the task or the raw JSON.
 */
package com.zennerix.lormefen.integration.stage;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import lombok.AllArgsConstructor;

/**
 * 任务序列化器
 */
@AllArgsConstructor
public class TaskSerializer {

    private final ObjectMapper objectMapper;

    public <T> String serialize(Task<T> task) {
        try {
            return objectMapper.writeValueAsString(task);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to serialize task: " + task, e);
        }
    }

    public <T> Task<T> deserialize(String json, Class<T> payloadClass) {
        try {
            // Building the type Task<payloadClass> lets Jackson bind the payload to that class
            // instead of a generic map.
            JavaType type = objectMapper.getTypeFactory().constructParametricType(Task.class, payloadClass);
            return objectMapper.readValue(json, type);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to deserialize task json: " + json, e);
        }
    }
}
