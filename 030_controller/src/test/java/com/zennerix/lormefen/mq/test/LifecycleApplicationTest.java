/*
 * Starts and closes LifecycleApplication under console capture, then expects a bean's init and
 * destroy callbacks to have logged their marker text.
 */
package com.zennerix.lormefen.mq.test;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.rule.OutputCapture;

import static org.junit.Assert.assertTrue;

public class LifecycleApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void beansLogTheirInitAndDestroyCallbacks() {
        // Closing the context right away runs the destroy callback before the output is read.
        SpringApplication.run(LifecycleApplication.class).close();
        assertTrue(output.toString(), output.toString().contains("Test3 PostConstruct"));
        assertTrue(output.toString(), output.toString().contains("Test3 PreDestroy"));
    }
}
