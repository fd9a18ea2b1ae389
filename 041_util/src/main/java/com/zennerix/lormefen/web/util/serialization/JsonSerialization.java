/*
 * Serializes through JsonHelper, so a failed conversion gives null rather than an exception.
 */
package com.zennerix.lormefen.web.util.serialization;

import com.zennerix.lormefen.utils.JsonHelper;
import com.zennerix.lormefen.web.util.Serialization;

/**
 * 默认的JSON序列化
 */
public class JsonSerialization implements Serialization {

    @Override
    public String serialize(Object object) {
        return JsonHelper.convert(object);
    }
}
