/*
 * Unchecked, so send failures need not be declared; it carries the underlying cause.
 */
package com.zennerix.lormefen.mq;

/**
 * 消息发送失败
 */
public class SendException extends RuntimeException {

    public SendException(String message, Throwable cause) {
        super(message, cause);
    }
}
