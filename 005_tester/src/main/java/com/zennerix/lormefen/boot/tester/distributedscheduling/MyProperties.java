package com.zennerix.lormefen.boot.tester.distributedscheduling;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings of the scheduling tester, under the prefix "my"; it declares none of its own.
 */
@ConfigurationProperties(prefix = "my")
public class MyProperties {
}
