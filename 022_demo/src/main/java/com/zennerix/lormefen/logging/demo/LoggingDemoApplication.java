/*
 * Boots a Spring Boot application whose component scan and auto-configuration start from this
 * package.
 */
package com.zennerix.lormefen.logging.demo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class LoggingDemoApplication {

    public static void main(String[] args) {
        SpringApplication.run(LoggingDemoApplication.class, args);
    }
}
