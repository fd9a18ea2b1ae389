package com.zennerix.lormefen.boot.tester.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from lormefen.tester.*: the topic the tester's producers send to.
 */
@Data
@ConfigurationProperties(prefix = "lormefen.tester")
public class TesterProperties {

	private String topic;
}
