package com.zennerix.lormefen.boot.tester;

import com.zennerix.lormefen.boot.tester.config.TesterProperties;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendResult;

import org.apache.commons.lang.math.RandomUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

@Component
public class CachePushProducer implements InitializingBean {
	
	private final Producer producer;
	private final TesterProperties properties;
	
	public CachePushProducer(Producer producer, TesterProperties properties) {
		this.producer = producer;
		this.properties = properties;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// Sends a numbered test message at random intervals of under one second.
		new Thread(() -> {
			int i = 0;
			// The counter is an int, so past Integer.MAX_VALUE the numbers wrap to negative.
			for (;;i++) {
				String content = "Hello " + i;
				// The bytes use the platform default charset.
				Message message = new Message(properties.getTopic(), content.getBytes());
	        	SendResult send = this.producer.send(message);
	        	System.out.println(send.getMsgId() + "\t" + content);
	        	try {
	        		// The pause is 0 to 999 ms; an interrupt only ends the current pause, and
	        		// sending continues.
	        		Thread.sleep(RandomUtils.nextInt(1000));
				} catch (InterruptedException e) {
				}
	        }
		}).start();
	}
}
