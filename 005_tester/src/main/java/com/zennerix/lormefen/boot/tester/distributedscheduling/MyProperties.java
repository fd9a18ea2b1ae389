package com.zennerix.lormefen.boot.tester.distributedscheduling;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Properties of the scheduling tester; none are bound yet.
 */
@ConfigurationProperties(prefix = "my")
public class MyProperties {
}
