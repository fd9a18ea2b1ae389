/*
 * Starts a Spring Boot application with scheduled tasks enabled and registers a
 * SpringBootEnvironmentListener on it before startup.
 */
package com.zennerix.lormefen.configure.test;

import com.zennerix.lormefen.configure.spring.SpringBootEnvironmentListener;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
public class ConfigureApplication {
    public static void main(String[] args) {
        SpringApplication application = new SpringApplication(ConfigureApplication.class);
        // The listener is added before run, so it can receive events that Spring publishes while
        // run starts the application.
        application.addListeners(new SpringBootEnvironmentListener());
        application.run(args);
    }
}
