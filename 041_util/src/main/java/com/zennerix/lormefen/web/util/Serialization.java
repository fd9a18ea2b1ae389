/*
 * Turns a response value into the text that then gets encrypted.
 */
package com.zennerix.lormefen.web.util;

public interface Serialization {

    /**
     * 序列化
     */
    String serialize(Object object);
}
