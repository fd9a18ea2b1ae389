/*
 * Starts the tester with auto-configuration, posts one event of each kind and returns. The context
 * is left running, so the listeners and producer keep working until the caller closes it.
 */
package com.zennerix.lormefen.boot.tester;

import com.zennerix.lormefen.boot.tester.config.TesterProperties;
import com.zennerix.lormefen.boot.tester.eventbus.OneEventListener;
import com.zennerix.lormefen.boot.tester.eventbus.OneEventObject;
import com.zennerix.lormefen.boot.tester.eventbus.TwoEventListener;
import com.zennerix.lormefen.boot.tester.eventbus.TwoEventObject;
import com.zennerix.lormefen.integration.eventbus.EventPark;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;

/**
 * Starts the tester's cache push producer and event-bus listeners, then posts one event of each.
 */
@EnableAutoConfiguration
@EnableConfigurationProperties(TesterProperties.class)
@Import({com.zennerix.lormefen.boot.tester.mq.CachePushProducer.class, OneEventListener.class, TwoEventListener.class})
public class TesterApplication {

	public static void main(String[] args) {
		ConfigurableApplicationContext context = SpringApplication.run(TesterApplication.class, args);
		// EventPark is not among the imports, so this lookup depends on auto-configuration
		// registering it and throws if nothing does.
		EventPark eventPark = context.getBean(EventPark.class);
		// Both events carry "tester", which the listeners print after their own name, such as
		// OneEventListener:tester.
		eventPark.post(new OneEventObject("tester"));
		eventPark.post(new TwoEventObject("tester"));
	}
}
