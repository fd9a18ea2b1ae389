/*
 * Sends one fixed message to a hard-coded topic through the injected Producer. On success it
 * prints the returned message id, and if SendException is thrown it prints a failure notice
 * instead.
 */
package com.zennerix.lormefen.boot.tester.mq.ons;

import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendException;
import com.zennerix.lormefen.mq.SendResult;

public class OnsProducer {

	private final Producer producer;
	
	public OnsProducer(Producer producer) {
		this.producer = producer;
	}
	
	public void send() {
		Message message = new Message("BXM_LORMEFEN_TEST", "Hello lormefen-mq!".getBytes());
		try {
			SendResult sendResult = producer.send(message);
			System.out.println(sendResult.getMsgId());
		} catch (SendException e) {
			System.out.println("消息发送失败!");
		}
	}
}
