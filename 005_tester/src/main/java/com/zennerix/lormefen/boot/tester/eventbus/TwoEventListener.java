/*
 * Spring component that prints the source of each TwoEventObject passed to its consume method,
 * which carries the @Subscribe annotation.
 */
package com.zennerix.lormefen.boot.tester.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import org.springframework.stereotype.Component;

@Component
public class TwoEventListener implements EventListener<TwoEventObject> {

	@Override
	@Subscribe
	public void consume(TwoEventObject event) {
		System.out.println("TwoEventListener:" + event.getSource());
	}
}
