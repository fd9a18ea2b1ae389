/*
 * Logs the parsed application arguments once the context is refreshed; Spring Boot calls it after
 * the run listener's started() callback and before running().
 */
package com.zennerix.lormefen.web.demo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ApplicationRunner2 implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(ApplicationRunner2.class);

    @Override
    public void run(ApplicationArguments args) throws Exception {
        log.info("+++++run: {}", args);
    }
}
