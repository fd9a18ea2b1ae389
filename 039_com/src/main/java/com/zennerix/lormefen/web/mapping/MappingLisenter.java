/*
 * Receives Spring Boot's ApplicationReadyEvent, which is published after startup completes and the
 * application is ready.
 */
package com.zennerix.lormefen.web.mapping;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;

/**
 * The generic type means Spring delivers only ApplicationReadyEvent to this listener.
 */
public class MappingLisenter implements ApplicationListener<ApplicationReadyEvent> {
    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
    }
}
