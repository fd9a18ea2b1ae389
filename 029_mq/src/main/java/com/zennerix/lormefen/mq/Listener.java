package com.zennerix.lormefen.mq;

/**
 * 消息监听器标识
 */
public interface Listener {
}
