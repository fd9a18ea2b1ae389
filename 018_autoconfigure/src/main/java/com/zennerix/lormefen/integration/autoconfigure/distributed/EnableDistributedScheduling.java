/*
 * Annotation for a configuration class that switches on Spring scheduling through
 * @EnableScheduling and imports DistributedScheduledAutoConfiguration in the same step; @Inherited
 * makes subclasses of an annotated class carry it as well.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
@EnableScheduling
@Import(DistributedScheduledAutoConfiguration.class)
public @interface EnableDistributedScheduling {

}
