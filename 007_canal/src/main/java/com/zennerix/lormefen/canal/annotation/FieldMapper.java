package com.zennerix.lormefen.canal.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体类关联数据库字段，如实体与数据库的字段名不一致时，使用本注解进行自定义映射
 *
 **/
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldMapper {

    /**
     * 关联数据库的字段名
     *
     * @return 自定义与数据库的一致字段名
     */
    String value();
}
