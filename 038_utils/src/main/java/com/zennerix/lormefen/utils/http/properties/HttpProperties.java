package com.zennerix.lormefen.utils.http.properties;

/**
 * http连接池配置
 */
public class HttpProperties {
}
