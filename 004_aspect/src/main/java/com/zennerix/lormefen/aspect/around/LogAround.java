package com.zennerix.lormefen.aspect.around;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 保存操作日志
 */
@Inherited
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAround {

    /**
     * 系统名称
     */
    String keyName();

    /**
     * 操作人
     */
    String user() default "";

    /**
     * 操作内容
     */
    String operType() default "";
}
