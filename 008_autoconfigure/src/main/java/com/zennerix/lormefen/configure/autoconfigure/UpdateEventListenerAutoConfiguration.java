/*
 * Registers the UpdateEventListener bean, wired to the application's ContextRefresher, only where
 * Spring Cloud Context is available.
 */
package com.zennerix.lormefen.configure.autoconfigure;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.context.annotation.Bean;

/**
 * Skips the whole class when ContextRefresher is absent from the classpath.
 */
@ConditionalOnClass({ContextRefresher.class})
public class UpdateEventListenerAutoConfiguration {

    // Creation fails if no ContextRefresher bean exists.
    @Bean
    public UpdateEventListener updateEventListener(ContextRefresher contextRefresher) {
        return new UpdateEventListener(contextRefresher);
    }
}
