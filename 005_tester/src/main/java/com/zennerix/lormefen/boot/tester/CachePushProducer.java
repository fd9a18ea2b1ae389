/*
 * Starts one background thread after Spring injects the producer and properties, sending numbered
 * text messages to the configured topic and printing each message id with its text. The sender
 * field links the two lifecycle callbacks: afterPropertiesSet creates and starts the thread, and
 * destroy interrupts it.
 */
package com.zennerix.lormefen.boot.tester;

import com.zennerix.lormefen.boot.tester.config.TesterProperties;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendResult;

import org.apache.commons.lang.math.RandomUtils;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class CachePushProducer implements InitializingBean, DisposableBean {
	
	private final Producer producer;
	private final TesterProperties properties;
	private Thread sender;
	
	public CachePushProducer(Producer producer, TesterProperties properties) {
		this.producer = producer;
		this.properties = properties;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Sends a numbered test message at random intervals of under one second.
		sender = new Thread(() -> {
			// The counter starts at 0, so the first payload is "Hello 0".
			int i = 0;
			for (;;i++) {
				String content = "Hello " + i;
				// The topic is read again for each message.
				Message message = new Message(properties.getTopic(), content.getBytes());
	        	SendResult sendResult = this.producer.send(message);
	        	System.out.println(sendResult.getMsgId() + "\t" + content);
	        	try {
	        		// The pause is 0 to 999 ms; an interrupt, as destroy sends, ends the thread.
	        		Thread.sleep(RandomUtils.nextInt(1000));
				} catch (InterruptedException e) {
					return;
				}
	        }
		});
		sender.start();
	}

	@Override
	public void destroy() {
		// This relies on afterPropertiesSet having assigned sender first.
		sender.interrupt();
	}
}
