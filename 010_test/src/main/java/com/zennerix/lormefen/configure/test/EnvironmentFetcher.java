/*
 * Logs, on a repeating schedule, each property source in the Spring environment whose name begins
 * with "userRemoteDefinedProperties". Spring injects the environment through the constructor. The
 * scheduler first calls fetch right after startup, then again six seconds after each run ends.
 */
package com.zennerix.lormefen.configure.test;

import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class EnvironmentFetcher {
    private static final Logger log = LoggerFactory.getLogger(EnvironmentFetcher.class);

    private final ConfigurableEnvironment configurableEnvironment;

    public EnvironmentFetcher(ConfigurableEnvironment configurableEnvironment) {
        this.configurableEnvironment = configurableEnvironment;
    }

    /**
     * fixedDelay counts 6000 ms from the end of the previous run, so runs never overlap.
     */
    @Scheduled(initialDelay = 0, fixedDelay = 6000)
    public void fetch() {
        Iterator<PropertySource<?>> sourceIterator = configurableEnvironment.getPropertySources().iterator();
        while (sourceIterator.hasNext()) {
            PropertySource<?> propertySource = sourceIterator.next();
            // This is a prefix match, so several sources can each be logged; with no match nothing
            // is logged.
            if (propertySource.getName().startsWith("userRemoteDefinedProperties")) {
                log.info(propertySource.toString());
            }
        }
    }
}
