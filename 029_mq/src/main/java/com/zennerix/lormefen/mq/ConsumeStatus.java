/*
 * The outcome a listener returns: consumed, or deliver again later.
 */
package com.zennerix.lormefen.mq;

/**
 * 消费结果
 */
public enum ConsumeStatus {
    CONSUME_SUCCESS,
    RECONSUME_LATER
}
