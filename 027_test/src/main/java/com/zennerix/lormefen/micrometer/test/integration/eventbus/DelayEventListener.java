/*
 * Configuration bean that subscribes to plain EventObject events with a handler that sleeps for a
 * random delay, longer than the CustomEvent listener's.
 */
package com.zennerix.lormefen.micrometer.test.integration.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import java.util.EventObject;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DelayEventListener implements EventListener<EventObject> {

    @Subscribe
    @Override
    public void consume(EventObject event) {
        try {
            // nextInt(5) yields 0 to 4, so one call lasts up to four seconds; an interrupt returns
            // early without rethrowing.
            TimeUnit.SECONDS.sleep(RandomUtils.nextInt(5));
        } catch (InterruptedException ignore) {

        }
    }
}
