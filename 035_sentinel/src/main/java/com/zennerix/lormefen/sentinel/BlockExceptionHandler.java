/*
 * Answers every Sentinel block with a fixed HTTP 503 and constant message, whatever the blocking
 * rule.
 */
package com.zennerix.lormefen.sentinel;

import com.alibaba.csp.sentinel.slots.block.BlockException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

/**
 * Description: Sentinel限流异常捕获处理类(恒定返回错误信息)<br />
 */
public final class BlockExceptionHandler {

    /**
     * The exception is ignored; each call returns an identical response.
     */
    public static ResponseEntity<Object> block(BlockException ex) {

        return ResponseEntity.status(HttpStatus.SERVICE_UNAVAILABLE).body("Oops!! Server is too busy. Please try again later.");
    }
}
