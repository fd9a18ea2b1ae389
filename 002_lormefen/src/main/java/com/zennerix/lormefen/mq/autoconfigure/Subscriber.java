package com.zennerix.lormefen.mq.autoconfigure;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Configuration;

/**
 * 用于标识某个类将作为消息订阅者，这里使用该注释的好处在于当Spring容器初始化时，对所有Bean进行扫描。
 * 1.当发现某个Bean存在该注释时，则将该服务注册在MQ上
 * 2.以此方式可实现该Bean具体方法的调用，提供给MQ订阅这订阅
 *
 * 你需要将这个注解加在你的消息订阅者之上
 */
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Configuration
public @interface Subscriber {
}
