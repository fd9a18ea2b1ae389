/*
 * Starts PairApplication with no arguments and checks that a single Pair bean resolves, closing
 * the context through try-with-resources.
 */
package com.zennerix.lormefen.boot.tester.pair;

import com.zennerix.lormefen.integration.pair.Pair;

import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

import static org.junit.Assert.assertNotNull;

public class PairApplicationTest {

    @Test
    public void startsWithThePairBean() {
        try (ConfigurableApplicationContext context = SpringApplication.run(PairApplication.class)) {
            assertNotNull(context.getBean(Pair.class));
        }
    }
}
