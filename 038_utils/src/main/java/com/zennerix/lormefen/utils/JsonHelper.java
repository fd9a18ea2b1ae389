/*
 * Wraps one shared Jackson ObjectMapper that ignores unknown JSON properties. Both conversions log
 * failures at warn level and return null instead of throwing, so callers must treat null as a
 * failed conversion.
 */
package com.zennerix.lormefen.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON工具类，转换失败时返回null
 */
public final class JsonHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonHelper.class);

    /**
     * Once configured, an ObjectMapper can be shared across threads, so one static instance serves
     * every call.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonHelper() {
    }

    public static String convert(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            LOGGER.warn("convert to json:", e);
            return null;
        }
    }

    public static <T> T convert(String json, Class<T> clazz) {
        // A null input returns null at once, without going through Jackson or logging.
        if (null == json) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            LOGGER.warn("convert from json:", e);
            return null;
        }
    }
}
