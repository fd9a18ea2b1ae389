/*
 * Starts a Spring Boot context that registers an OnsProducer wrapping the context's Producer, plus
 * an OnsListener, and then sends one test message once startup finishes.
 */
package com.zennerix.lormefen.boot.tester.mq.ons;

import com.zennerix.lormefen.mq.Producer;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class OnsApplication {
	
	@Bean
	public OnsProducer onsProducer(Producer producer) {
		return new OnsProducer(producer);
	}
	
	@Bean
	public OnsListener onsListener() {
		return new OnsListener();
	}
	
	public static void main(String[] args) {
		ConfigurableApplicationContext context = SpringApplication.run(OnsApplication.class, args);
		// The bean name "onsProducer" comes from the @Bean method's name, so renaming that method
		// breaks this lookup and cast.
		OnsProducer ons = (OnsProducer) context.getBean("onsProducer");
		ons.send();
	}
}
