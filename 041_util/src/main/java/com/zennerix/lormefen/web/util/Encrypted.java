package com.zennerix.lormefen.web.util;

import com.zennerix.lormefen.web.util.serialization.JsonSerialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.http.HttpStatus;

/**
 * 对Contoller方法包括输入(针对RequestParam)和输出(针对ResponseBody)进行加密
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Encrypted {

    /**
     * 对请求内容反序列化所用的model
     */
    Class<?> model();

    /**
     * 是否对响应实体{@link org.springframework.http.ResponseEntity}加密/序列化
     * @see #encryptResponseHttpStatus()
     */
    boolean encryptResponseEntity() default false;

    /**
     * 哪些状态码需要对返回对内容加密 当且仅当{@link #encryptResponseEntity()}为true时生效
     */
    HttpStatus[] encryptResponseHttpStatus() default HttpStatus.OK;

    /**
     * true:当解密请求消息异常时，不继续执行目标方法，直接返回400请求异常
     * false:不处理，继续执行目标方法
     */
    boolean interruptForException() default true;

    /**
     * 请求内容反序列化的方式，用于构建model
     */
    TextFormat plaintextFormat() default TextFormat.JSON;

    /**
     * 序列化
     */
    Class<? extends Serialization> serialization() default JsonSerialization.class;
}
