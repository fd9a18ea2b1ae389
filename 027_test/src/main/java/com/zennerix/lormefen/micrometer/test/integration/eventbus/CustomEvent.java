/*
 * EventObject subtype that carries only its source and adds no state.
 */
package com.zennerix.lormefen.micrometer.test.integration.eventbus;

import java.util.EventObject;

public class CustomEvent extends EventObject {

    public CustomEvent(Object source) {
        super(source);
    }
}
