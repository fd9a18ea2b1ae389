/*
 * Produces random five-character numeric ids, which both scheduled services use to choose the
 * remote key to read or increment.
 */
package com.zennerix.coding.game.utils;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.RandomUtils;

public final class IdGenerator {

    private IdGenerator(){}

    public static String generate() {
        //随机生成5位数的字符串长度
        // Ids run 00000 to 09999, e.g. 42 becomes 00042.
        return StringUtils.leftPad(String.valueOf(RandomUtils.nextInt(10000)), 5, '0');
    }
}
