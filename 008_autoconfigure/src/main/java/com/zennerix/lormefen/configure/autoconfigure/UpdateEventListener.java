/*
 * Refreshes the Spring Cloud context whenever an UpdateEvent is published, rebinding
 * environment-backed beans; the event's contents are never read.
 */
package com.zennerix.lormefen.configure.autoconfigure;

import com.zennerix.lormefen.configure.update.UpdateEvent;

import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.context.event.EventListener;

public class UpdateEventListener {

    private final ContextRefresher contextRefresher;

    public UpdateEventListener(ContextRefresher contextRefresher) {
        this.contextRefresher = contextRefresher;
    }

    @EventListener
    public void updating(UpdateEvent event) {
        // With Spring's default multicaster, this runs on the publishing thread before
        // publishEvent returns.
        contextRefresher.refresh();
    }
}
