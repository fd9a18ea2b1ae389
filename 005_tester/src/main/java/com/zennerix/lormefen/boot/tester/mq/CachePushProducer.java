package com.zennerix.lormefen.boot.tester.mq;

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
		// A separate thread keeps afterPropertiesSet from blocking startup; the loop has no exit,
		// so it sends until the process stops.
		new Thread(() -> {
			int i = 0;
			while (true) {
				String content = "Hello " + i;
				Message message = new Message(properties.getTopic(), content.getBytes());
				SendResult send = producer.send(message);
				System.out.println(send.getMsgId() + "\t" + content);
				try {
					// Pauses 0 to 999 ms; an interrupt is swallowed and sending continues.
					Thread.sleep(RandomUtils.nextInt(1000));
				} catch (InterruptedException ignored) {
				}
				i++;
			}
		}).start();
	}
}
