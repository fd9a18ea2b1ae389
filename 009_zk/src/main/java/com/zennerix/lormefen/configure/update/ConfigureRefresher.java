/*
 * Publishes an UpdateEvent into the context given to setContext, but only while that context is
 * set and active. A refresh before setContext, or after the context closes, does nothing.
 */
package com.zennerix.lormefen.configure.update;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 在运行中的上下文里发布 UpdateEvent；上下文未就绪时不发布
 */
public class ConfigureRefresher {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigureRefresher.class);

    /**
     * Declared volatile so that a context set on one thread is visible to refresh running on any
     * other thread.
     */
    private volatile ConfigurableApplicationContext context;

    public void setContext(ConfigurableApplicationContext context) {
        this.context = context;
    }

    public void refresh() {
        // The field is read once, so the null check, the isActive check and the publish all use
        // the same instance.
        ConfigurableApplicationContext current = context;
        if (null != current && current.isActive()) {
            LOGGER.info("remote configuration changed, publishing UpdateEvent");
            current.publishEvent(new UpdateEvent(this));
        }
    }
}
