/*
 * Turns any object into its toString text and passes null through unchanged.
 */
package com.zennerix.lormefen.utils;

/**
 * 类型转换工具类
 */
public final class TypeHelper {

    private TypeHelper() {
    }

    public static String castToString(Object value) {
        return null == value ? null : value.toString();
    }
}
