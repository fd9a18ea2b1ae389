/*
 * Starts a Spring Boot application with the @EnableDistributedScheduling annotation applied and
 * MyProperties registered as bound configuration properties, so its beans can be injected with
 * those settings.
 */
package com.zennerix.lormefen.boot.tester.distributedscheduling;

import com.zennerix.lormefen.integration.autoconfigure.distributed.EnableDistributedScheduling;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

@SpringBootApplication
@EnableDistributedScheduling
@EnableConfigurationProperties(MyProperties.class)
public class DistributedSchedulingApplication {

	public static void main(String[] args) {
		SpringApplication.run(DistributedSchedulingApplication.class, args);
	}

}
