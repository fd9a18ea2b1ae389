/*
 * Unit of work carried between stages: its id, current stage name, payload and per-stage execution
 * tracking. Lombok supplies the accessors, equality and the no-arg and all-args constructors.
 */
package com.zennerix.lormefen.integration.stage;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Task<T> {

    private String id;

    private String stage;

    private T payload;

    /**
     * 当前阶段第一次执行时间（毫秒时间戳）。
     * 业务方可通过 currentStageFirstExecuteTimeAsLocalDateTime 转为 LocalDateTime。
     */
    private Long currentStageFirstExecuteTime;

    /**
     * 当前阶段执行次数
     */
    private int currentStageExecuteCount;

    /**
     * A task built this way starts with no first-execution time and a count of zero.
     */
    public Task(String id, String stage, T payload) {
        this.id = id;
        this.stage = stage;
        this.payload = payload;
        this.currentStageFirstExecuteTime = null;
        this.currentStageExecuteCount = 0;
    }

    /**
     * 获取当前阶段第一次执行时间。默认按系统时区解释时间戳。
     */
    public LocalDateTime currentStageFirstExecuteTimeAsLocalDateTime() {
        return currentStageFirstExecuteTimeAsLocalDateTime(ZoneId.systemDefault());
    }

    /**
     * 获取当前阶段第一次执行时间。按指定时区解释时间戳。
     */
    public LocalDateTime currentStageFirstExecuteTimeAsLocalDateTime(ZoneId zoneId) {
        // A task that has not yet run in its stage yields null instead of a time.
        if (currentStageFirstExecuteTime == null) {
            return null;
        }
        // A null zone falls back to the system zone; the same millisecond value gives different
        // local times in different zones.
        ZoneId resolved = zoneId == null ? ZoneId.systemDefault() : zoneId;
        return Instant.ofEpochMilli(currentStageFirstExecuteTime).atZone(resolved).toLocalDateTime();
    }

}
