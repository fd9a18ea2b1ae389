/*
 * Marks a class as the handler for the stage named by value. Because the annotation is
 * meta-annotated with @Component, annotated classes are also picked up by component scanning.
 */
package com.zennerix.lormefen.integration.stage;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 声明一个阶段处理器（须实现 StageHandler），value 为阶段名
 */
@Documented
@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Stage {

    String value();
}
