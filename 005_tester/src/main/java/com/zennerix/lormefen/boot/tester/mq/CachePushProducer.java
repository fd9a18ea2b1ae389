/*
 * Sends an endless stream of numbered "Hello" messages to the configured topic from a background
 * thread, printing each message id next to its content. Spring calls afterPropertiesSet to start
 * the thread and destroy to interrupt it, and the sender field is what links those two lifecycle
 * calls.
 */
package com.zennerix.lormefen.boot.tester.mq;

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
	/**
	 * Assigned only in afterPropertiesSet, so destroy expects afterPropertiesSet to have run
	 * first.
	 */
	private Thread sender;

	public CachePushProducer(Producer producer, TesterProperties properties) {
		this.producer = producer;
		this.properties = properties;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// A separate thread keeps afterPropertiesSet from blocking startup; it sends until destroy
		// interrupts it.
		sender = new Thread(() -> {
			// Counts messages sent so far; for example, the third message's content is "Hello 2".
			int i = 0;
			while (true) {
				String content = "Hello " + i;
				// The topic is read again on every iteration, not cached once before the loop.
				Message message = new Message(properties.getTopic(), content.getBytes());
				SendResult sendResult = producer.send(message);
				System.out.println(sendResult.getMsgId() + "\t" + content);
				try {
					// Pauses 0 to 999 ms; an interrupt, as destroy sends, ends the thread.
					Thread.sleep(RandomUtils.nextInt(1000));
				} catch (InterruptedException e) {
					return;
				}
				i++;
			}
		});
		sender.start();
	}

	@Override
	public void destroy() {
		sender.interrupt();
	}
}
