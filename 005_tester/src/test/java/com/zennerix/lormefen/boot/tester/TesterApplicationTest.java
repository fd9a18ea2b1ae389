/*
 * Runs TesterApplication.main with the producer class set by a command-line property. It then
 * polls the captured output for both listener lines. Afterwards it closes the context that
 * EndingProducer kept and waits for the thread that sent through it.
 */
package com.zennerix.lormefen.boot.tester;

import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.Assert.assertTrue;

public class TesterApplicationTest {

    /**
     * The application's Producer in this test (lormefen.integration.message.clazz-of-producer): it
     * keeps the context and CachePushProducer's thread.
     */
    public static class EndingProducer implements Producer, ApplicationContextAware {

        /**
         * Static and volatile, because a Spring-created instance sets these fields on other
         * threads and the test thread reads them.
         */
        static volatile Thread sender;
        static volatile ConfigurableApplicationContext context;

        public void setApplicationContext(ApplicationContext applicationContext) {
            // Keeps the context so stop can close it, since main never closes it.
            context = (ConfigurableApplicationContext) applicationContext;
        }

        public SendResult send(Message message) {
            // Records which thread sends, so stop can wait for it to end.
            sender = Thread.currentThread();
            return new SendResult("sent");
        }
    }

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void postedEventsReachBothListeners() throws Exception {
        TesterApplication.main(new String[]{"--lormefen.integration.message.clazz-of-producer=" + EndingProducer.class.getName()});
        // Up to 100 polls of 50 ms, about 5 seconds, before the assertions decide.
        for (int i = 0; i < 100 && !(output.toString().contains("OneEventListener:tester")
                && output.toString().contains("TwoEventListener:tester")); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(), output.toString().contains("OneEventListener:tester"));
        assertTrue(output.toString(), output.toString().contains("TwoEventListener:tester"));
    }

    @After
    public void stop() throws InterruptedException {
        // If the context or send was never reached, these fields are null and stop throws
        // NullPointerException.
        EndingProducer.context.close();
        EndingProducer.sender.join();
    }
}
