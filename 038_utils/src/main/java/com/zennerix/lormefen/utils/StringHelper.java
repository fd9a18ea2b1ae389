/*
 * Encodes a string as UTF-8 bytes; a null value throws NullPointerException.
 */
package com.zennerix.lormefen.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具类
 */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * 字符串转UTF-8字节
     */
    public static byte[] convert(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
