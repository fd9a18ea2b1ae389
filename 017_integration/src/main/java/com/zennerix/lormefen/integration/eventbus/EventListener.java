package com.zennerix.lormefen.integration.eventbus;

/**
 * 事件监听器，接收的方法须标注 {@link com.zennerix.lormefen.integration.eventbus.core.Subscribe}
 *
 * @param <E> 事件类型
 */
public interface EventListener<E> {

    void consume(E event);
}
