/*
 * Starts a Spring Boot application rooted in this package, so classes in this package fall within
 * its component scan.
 */
package com.zennerix.lormefen.pushable.consumer.test;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class PushableConsumerStartup {
    public static void main(String[] args) {
        SpringApplication.run(PushableConsumerStartup.class, args);
    }
}
