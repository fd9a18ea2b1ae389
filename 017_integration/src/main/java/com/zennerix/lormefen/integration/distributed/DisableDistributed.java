package com.zennerix.lormefen.integration.distributed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 分布式特性或组件是标注为{@code @Distributed}的时使用本注解表明该组件或特性不需要被支持分布式
 *
 */
@Target({ElementType.METHOD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DisableDistributed {

}
