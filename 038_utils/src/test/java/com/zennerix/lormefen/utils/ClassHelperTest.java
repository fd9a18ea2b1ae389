/*
 * Checks that the short name keeps the simple class name and shortens each package part to its
 * first letter.
 */
package com.zennerix.lormefen.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ClassHelperTest {

    @Test
    public void shortNameAbbreviatesEachPackagePart() {
        assertEquals("c.z.l.u.ClassHelperTest", ClassHelper.getClazzShortName(this));
    }
}
