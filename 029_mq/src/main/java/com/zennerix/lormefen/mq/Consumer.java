/*
 * Lifecycle of a message consumer, plus the listener it feeds.
 */
package com.zennerix.lormefen.mq;

/**
 * 消息消费者
 */
public interface Consumer {

    void start();

    void suspend();

    void shutdown();

    boolean isStarted();

    Listener getMessageListener();
}
