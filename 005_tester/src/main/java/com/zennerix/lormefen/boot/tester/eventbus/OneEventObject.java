package com.zennerix.lormefen.boot.tester.eventbus;

import java.util.EventObject;

/**
 * Adds no fields; it differs from TwoEventObject only by its type.
 */
public class OneEventObject extends EventObject {

	/**
	 * Constructs a prototypical Event.
	 *
	 * @param source The object on which the Event initially occurred.
	 * @throws IllegalArgumentException if source is null.
	 */
	public OneEventObject(Object source) {
		super(source);
	}
}
