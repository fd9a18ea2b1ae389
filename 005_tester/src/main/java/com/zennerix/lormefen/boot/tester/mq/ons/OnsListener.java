/*
 * Prints each message's id and body from the fixed topic and reports success for every message.
 */
package com.zennerix.lormefen.boot.tester.mq.ons;

import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;

/**
 * Listens on the topic OnsProducer sends to and prints what it receives.
 */
public class OnsListener implements SingleMessageListener {

	@Override
	public String getTopic() {
		// The same topic whose Redis key the ONS test clears before sending.
		return "BXM_LORMEFEN_TEST";
	}

	@Override
	public String getConsumerId() {
		// The consumer id is the fully qualified class name.
		return getClass().getName();
	}

	@Override
	public ConsumeStatus consume(Message message, Object context) {
		System.out.println("OnsListener:" + message.getMsgId() + "\t" + new String(message.getBody()));
		return ConsumeStatus.CONSUME_SUCCESS;
	}
}
