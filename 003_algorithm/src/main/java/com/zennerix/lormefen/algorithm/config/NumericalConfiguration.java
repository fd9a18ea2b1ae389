/*
 * Spring configuration bean with the tunable numbers of flow distribution, each with a default
 * that Spring Boot binding can override. The fields are private and bound through the plain
 * setters, so renaming or removing a setter stops its property from binding.
 */
package com.zennerix.lormefen.algorithm.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Bound from properties under lormefen.algorithm.numerical.
 */
@Configuration
@ConfigurationProperties(prefix = "lormefen.algorithm.numerical")
public class NumericalConfiguration {

	/**
	 * 两个期都有数据时测试期分配的整体流量
	 */
	private double testFlow = 0.2;

	/**
	 * 默认开放PV
	 */
	private long defaultOpenPv = 500;

	/**
	 * 阈值3
	 */
	private double threshold3 = 50;

	/**
	 * 正式期的个性化因子
	 */
	private double personalFactor = 0.5;

	public double getTestFlow() {
		return testFlow;
	}

	public void setTestFlow(double testFlow) {
		this.testFlow = testFlow;
	}

	public long getDefaultOpenPv() {
		return defaultOpenPv;
	}

	public void setDefaultOpenPv(long defaultOpenPv) {
		this.defaultOpenPv = defaultOpenPv;
	}

	/**
	 * The distribution tests treat threshold3 divided by a unit's PV as a per-unit rate, e.g. 50 /
	 * 500 = 0.1 and 50 / 1000 = 0.05.
	 */
	public double getThreshold3() {
		return threshold3;
	}

	public void setThreshold3(double threshold3) {
		this.threshold3 = threshold3;
	}

	public double getPersonalFactor() {
		return personalFactor;
	}

	public void setPersonalFactor(double personalFactor) {
		this.personalFactor = personalFactor;
	}
}
