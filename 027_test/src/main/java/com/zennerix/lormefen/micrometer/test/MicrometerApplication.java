/*
 * Boots the Spring application; component scanning from this package registers the eventbus
 * controller and listeners in its subpackage.
 */
package com.zennerix.lormefen.micrometer.test;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 *
 */
@SpringBootApplication
public class MicrometerApplication {

    public static void main(String[] args) {
        SpringApplication.run(MicrometerApplication.class, args);
    }
}
