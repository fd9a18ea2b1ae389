/*
 * Joins parts with colons; for example build("a", "b") gives "a:b".
 */
package com.zennerix.lormefen.utils;

/**
 * Redis键构建工具，各部分以冒号连接
 */
public final class KeyBuilder {

    private KeyBuilder() {
    }

    public static String build(String... parts) {
        return String.join(":", parts);
    }
}
