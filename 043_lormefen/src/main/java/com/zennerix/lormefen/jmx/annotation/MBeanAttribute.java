/*
 * Type-level annotation kept at runtime so reflection can read its domain, type and name.
 */
package com.zennerix.lormefen.jmx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解MBean-Attribute
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MBeanAttribute {
	/**
	 * No defaults, so each use must set all three.
	 */
	public String domain();
	
	public String type();
	
	public String name();
}
