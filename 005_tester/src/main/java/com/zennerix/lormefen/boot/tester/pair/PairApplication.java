/*
 * Starts a Spring Boot application and prints the Pair bean from its context; getBean by type
 * fails unless exactly one Pair bean can be resolved.
 */
package com.zennerix.lormefen.boot.tester.pair;

import com.zennerix.lormefen.integration.pair.Pair;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootApplication
public class PairApplication {

	public static void main(String[] args) {
		ConfigurableApplicationContext context = SpringApplication.run(PairApplication.class, args);

		System.out.println(context.getBean(Pair.class));
	}
}
