/*
 * A key lookup that returns a Value holding the raw JSON string. The JSON is converted with
 * JsonHelper only when toObject is called.
 */
package com.zennerix.lormefen.integration.pair;

import com.zennerix.lormefen.utils.JsonHelper;

/**
 * 键值对来源：按key取得以JSON保存的值
 */
public interface Pair {

    /**
     * 取值，从不返回null；没有保存值时其 toObject 为null
     */
    Value get(String key);

    /**
     * 以JSON保存的值
     */
    final class Value {

        private final String json;

        public Value(String json) {
            this.json = json;
        }

        public <T> T toObject(Class<T> clazz) {
            return JsonHelper.convert(json, clazz);
        }
    }
}
