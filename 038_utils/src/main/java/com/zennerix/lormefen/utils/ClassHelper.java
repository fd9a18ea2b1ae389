/*
 * Builds a compact class label for an object: each package segment is reduced to its first letter,
 * then the simple class name follows.
 */
package com.zennerix.lormefen.utils;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.ClassUtils;

/**
 * class工具类
 *
 */
public class ClassHelper extends ClassUtils {

    public static String getClazzShortName(Object object){
        Class<?> clazz = getUserClass(object);
        String name = clazz.getPackage().getName();
        // The separator argument is a set of characters, so both dots and backslashes split; for
        // package "com.zennerix.lormefen.utils" and class ClassHelper the result is
        // "c.z.l.u.ClassHelper".
        String[] arr = StringUtils.split(name, "\\.");
        StringBuilder res = new StringBuilder();
        for (String s : arr) {
            res.append(s, 0, 1).append(".");
        }
        return res.append(clazz.getSimpleName()).toString();
    }
}
