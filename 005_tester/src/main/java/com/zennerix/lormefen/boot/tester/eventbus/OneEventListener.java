/*
 * Spring component that prints the source of each OneEventObject passed to its consume method,
 * which carries the @Subscribe annotation.
 */
package com.zennerix.lormefen.boot.tester.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import org.springframework.stereotype.Component;

@Component
public class OneEventListener implements EventListener<OneEventObject> {

	@Override
	@Subscribe
	public void consume(OneEventObject event) {
		System.out.println("OneEventListener:" + event.getSource());
	}
}
