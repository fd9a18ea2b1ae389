/*
 * Registers the lormefen.micrometer properties bean that other configurations inject.
 */
package com.zennerix.lormefen.micrometer.autoconfigure;

import org.springframework.boot.context.properties.EnableConfigurationProperties;

@EnableConfigurationProperties(MicroMeterProperties.class)
public class MicroMeterPropertiesAutoConfiguration {
}
