/*
 * Logs the raw command-line arguments once the context is refreshed, at the same startup point as
 * the ApplicationRunner beans.
 */
package com.zennerix.lormefen.web.demo;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CommandLineRunner2 implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(CommandLineRunner2.class);

    @Override
    public void run(String... args) throws Exception {
        // Arrays.toString prints an empty argument array as "[]".
        log.info("+++++run: {}", Arrays.toString(args));
    }
}
