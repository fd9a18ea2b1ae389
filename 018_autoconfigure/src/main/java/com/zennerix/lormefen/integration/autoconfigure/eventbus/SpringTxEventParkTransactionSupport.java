/*
 * Posts an event to an EventPark either at once or, inside a Spring-managed transaction, only
 * after that transaction commits.
 */
package com.zennerix.lormefen.integration.autoconfigure.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventPark;
import com.zennerix.lormefen.integration.eventbus.EventParkTransactionSupport;

import java.util.EventObject;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class SpringTxEventParkTransactionSupport implements EventParkTransactionSupport {

    @Override
    public void postAfterCommit(final EventPark eventPark, final EventObject eventObject) {
        // With no actual transaction there is no commit to wait for, so the event goes out
        // immediately.
        if (!TransactionSynchronizationManager.isActualTransactionActive()) {
            eventPark.post(eventObject);
        } else {
            // Deferring the post to afterCommit means a rolled-back transaction never publishes
            // the event.
            TransactionSynchronizationManager.registerSynchronization(
                    new TransactionSynchronization() {

                        @Override
                        public void afterCommit() {
                            eventPark.post(eventObject);
                        }
                    }
            );
        }
    }

}
