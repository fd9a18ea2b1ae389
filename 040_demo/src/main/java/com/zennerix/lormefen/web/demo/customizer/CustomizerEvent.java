/*
 * Application event carrying its publisher as source; the run listener passes itself as that
 * source.
 */
package com.zennerix.lormefen.web.demo.customizer;

import org.springframework.context.ApplicationEvent;

public class CustomizerEvent extends ApplicationEvent {

    private static final long serialVersionUID = 7456206502681305384L;

    public CustomizerEvent(Object source) {
        super(source);
    }
}
