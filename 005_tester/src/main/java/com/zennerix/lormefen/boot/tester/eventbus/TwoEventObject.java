package com.zennerix.lormefen.boot.tester.eventbus;

import java.util.EventObject;

/**
 * Adds no fields; it differs from OneEventObject only by its type.
 */
public class TwoEventObject extends EventObject {

	/**
	 * Constructs a prototypical Event.
	 *
	 * @param source The object on which the Event initially occurred.
	 * @throws IllegalArgumentException if source is null.
	 */
	public TwoEventObject(Object source) {
		super(source);
	}
}
