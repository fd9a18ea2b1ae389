/*
 * Declares a subscriber listener that hands the fixed string "demo" and the injected bus to its
 * listener base class, and reports its own class name as its consumer id.
 */
package com.zennerix.lormefen.pushable.consumer.test;

import com.zennerix.lormefen.integration.pushable.CachePushableBus;
import com.zennerix.lormefen.integration.pushable.message.CachePushableMessageListener;
import com.zennerix.lormefen.mq.autoconfigure.Subscriber;
import com.zennerix.lormefen.mq.autoconfigure.SubscriberWrapper;

@Subscriber
public class PushableConsumer extends CachePushableMessageListener implements SubscriberWrapper {

    public PushableConsumer(CachePushableBus cachePushableBus) {
        super("demo", cachePushableBus);
    }

    @Override
    public String getConsumerId() {
        // The runtime class is used, so a subclass would report its own fully qualified name.
        return this.getClass().getName();
    }
}
