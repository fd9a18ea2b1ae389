/*
 * Registers a RandomIdGenerator bean, created through its no-argument constructor, for Spring to
 * inject where needed.
 */
package com.zennerix.lormefen.id.autoconfigure.redis;

import com.zennerix.lormefen.id.random.RandomIdGenerator;

import org.springframework.context.annotation.Bean;

public class RandomIdGeneratorConfiguration {

    @Bean
    public RandomIdGenerator randomIdGenerator() {
        return new RandomIdGenerator();
    }
}
