/*
 * Wires EventPark to the context. Registration runs in a SmartInitializingSingleton callback,
 * which Spring invokes only after all non-lazy singletons exist. This lets listeners declared
 * anywhere be registered whatever their creation order.
 */
package com.zennerix.lormefen.integration.autoconfigure.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.EventPark;
import com.zennerix.lormefen.integration.eventbus.EventParkTransactionSupport;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.annotation.Bean;

/**
 * The EventPark bean; once all singletons exist, every EventListener bean is registered with it.
 */
public class EventParkAutoConfiguration {

    @Bean(destroyMethod = "destroy")
    public EventPark eventPark() {
        return new EventPark();
    }

    @Bean
    public SmartInitializingSingleton eventListenerRegistrar(EventPark eventPark, ListableBeanFactory beanFactory) {
        // Each EventListener bean found in the factory is handed to register once, when the
        // callback runs.
        return () -> beanFactory.getBeansOfType(EventListener.class).values().forEach(eventPark::register);
    }

    @Bean
    public EventParkTransactionSupport eventParkTransactionSupport() {
        // EventBusTest shows this variant posting at once outside a transaction, only after commit
        // inside one, and not at all on rollback.
        return new SpringTxEventParkTransactionSupport();
    }
}
