/*
 * Converts objects to and from the serialized form MODAL; deserialize returns an instance of the
 * requested class.
 */
package com.zennerix.lormefen.cache;

public interface Serialization<MODAL> {
    MODAL serialize(Object data);

    <T> T deserialize(MODAL data, Class<T> clazz);
}
