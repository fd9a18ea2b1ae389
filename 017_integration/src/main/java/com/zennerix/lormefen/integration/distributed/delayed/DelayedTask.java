/*
 * Pairs a value with its execution time in epoch milliseconds; Lombok generates constructors and
 * accessors.
 */
package com.zennerix.lormefen.integration.distributed.delayed;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 延迟任务：值与执行时间（毫秒时间戳）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DelayedTask<V> {

    private V value;

    private Long executeTimeInMillis;
}
