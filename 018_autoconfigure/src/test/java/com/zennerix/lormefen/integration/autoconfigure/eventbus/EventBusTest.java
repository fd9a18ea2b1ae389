/*
 * Exercises EventPark directly, without a Spring context. It checks three things: a throwing
 * listener does not stop delivery to another one; a posted object that is not an EventObject
 * reaches neither listener; and SpringTxEventParkTransactionSupport delivers according to the
 * transaction state. Listeners record event sources in a blocking queue. The test polls it with
 * timeouts instead of expecting delivery during post.
 */
package com.zennerix.lormefen.integration.autoconfigure.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.EventPark;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import java.util.EventObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.DefaultTransactionStatus;
import org.springframework.transaction.support.TransactionTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class EventBusTest {

    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * A new instance per test, destroyed after each one.
     */
    private final EventPark eventPark = new EventPark();

    /**
     * Not static, so it can add to the enclosing test's queue.
     */
    public class Recording implements EventListener<EventObject> {
        @Subscribe
        public void consume(EventObject event) {
            received.add(String.valueOf(event.getSource()));
        }
    }

    public static class Failing implements EventListener<EventObject> {
        @Subscribe
        public void consume(EventObject event) {
            throw new IllegalStateException("listener failure");
        }
    }

    @After
    public void destroy() {
        eventPark.destroy();
    }

    @Test
    public void aThrowingListenerDoesNotStopTheOthers() throws Exception {
        eventPark.register(new Failing());
        eventPark.register(new Recording());
        eventPark.post(new EventObject("a"));
        // A plain string, which neither EventObject listener should receive.
        eventPark.post("not an EventObject");
        assertEquals("a", received.poll(5, TimeUnit.SECONDS));
        // 300 ms of silence shows that neither the failing listener nor the string produced a
        // second record.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void postsAtOnceOutsideATransactionAfterCommitInsideAndNeverOnRollback() throws Exception {
        eventPark.register(new Recording());
        SpringTxEventParkTransactionSupport support = new SpringTxEventParkTransactionSupport();
        support.postAfterCommit(eventPark, new EventObject("outside"));
        assertEquals("outside", received.poll(5, TimeUnit.SECONDS));

        // A transaction manager whose hooks do nothing. It is still enough for TransactionTemplate
        // to activate transaction synchronization, which after-commit posting depends on.
        TransactionTemplate transactions = new TransactionTemplate(new AbstractPlatformTransactionManager() {
            protected Object doGetTransaction() {
                return new Object();
            }

            protected void doBegin(Object transaction, TransactionDefinition definition) {
            }

            protected void doCommit(DefaultTransactionStatus status) {
            }

            protected void doRollback(DefaultTransactionStatus status) {
            }
        });
        transactions.execute(status -> {
            support.postAfterCommit(eventPark, new EventObject("rolled back"));
            // Marking the transaction rollback-only makes the template roll back at the end, so
            // this event is dropped.
            status.setRollbackOnly();
            return null;
        });
        transactions.execute(status -> {
            support.postAfterCommit(eventPark, new EventObject("committed"));
            try {
                // While the transaction is open, the committed event must not have arrived yet.
                assertNull(received.poll(300, TimeUnit.MILLISECONDS));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return null;
        });
        assertEquals("committed", received.poll(5, TimeUnit.SECONDS));
        // Confirms the rolled-back event did not turn up late.
        assertNull(received.poll(300, TimeUnit.MILLISECONDS));
    }
}
