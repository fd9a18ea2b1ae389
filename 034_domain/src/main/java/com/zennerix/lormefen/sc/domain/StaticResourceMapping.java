package com.zennerix.lormefen.sc.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @desc 表示 Controller的方法返回值是静态资源,返回的javabean中的String 类型的属性参与替换
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface StaticResourceMapping {

}
