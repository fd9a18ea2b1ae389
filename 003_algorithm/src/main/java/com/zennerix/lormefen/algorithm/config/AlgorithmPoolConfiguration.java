package com.zennerix.lormefen.algorithm.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from properties under lormefen.algorithm. primaryPoolSize stays 20 when the property is
 * absent.
 */
@Configuration
@ConfigurationProperties(prefix = "lormefen.algorithm")
public class AlgorithmPoolConfiguration {

	/**
	 * 主线程进行运算的线程池数量
	 */
	private int primaryPoolSize = 20;

	public int getPrimaryPoolSize() {
		return primaryPoolSize;
	}

	public void setPrimaryPoolSize(int primaryPoolSize) {
		this.primaryPoolSize = primaryPoolSize;
	}

}
