/*
 * Takes the bus on each call, so one implementation serves any EventPark.
 */
package com.zennerix.lormefen.integration.eventbus;

import java.util.EventObject;

/**
 * 事务提交后发布事件
 */
public interface EventParkTransactionSupport {

    void postAfterCommit(EventPark eventPark, EventObject eventObject);
}
