package com.zennerix.lormefen.swagger2.autoconfigure;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds keys under lormefen.swagger2, for example lormefen.swagger2.base-package.
 */
@ConfigurationProperties(prefix = Swagger2Properties.SWAGGER2_PREFIX)
public class Swagger2Properties {
    /**
     * 配置基础扫描包
     */
    private String basePackage = "com.zennerix";
    // 前缀
    final static String SWAGGER2_PREFIX = "lormefen.swagger2";

    public String getBasePackage() {
        return basePackage;
    }

    /**
     * If the key is not set, the default com.zennerix stays.
     */
    public void setBasePackage(String basePackage) {
        this.basePackage = basePackage;
    }
}
