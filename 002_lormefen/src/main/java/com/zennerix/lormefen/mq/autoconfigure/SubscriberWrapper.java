/*
 * Declares a single accessor that returns a consumer id as a String.
 */
package com.zennerix.lormefen.mq.autoconfigure;

/**
 * 包装类的实现作用在于，将Subscriber同时具备KafkaListener功能
 */
public interface SubscriberWrapper {

    String getConsumerId();

}
