/*
 * Holds three public string constants used as shared literal values.
 */
package com.zennerix.lormefen.algorithm.config;

/**
 * 常量值
 */
public class Constant {

	public static final String DESC = "DESC";

	public static final String CLICKRATE = "clickRate";
	
	public static final String FLOWRATE = "flowRate";
	
}
