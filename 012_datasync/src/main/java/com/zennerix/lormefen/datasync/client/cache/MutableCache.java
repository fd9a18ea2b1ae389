package com.zennerix.lormefen.datasync.client.cache;

/**
 * 可修改的本地缓存
 *
 */
public interface MutableCache extends Cache {

    /**
     * 修改数据到本地缓存
     *
     * @param key       数据主体标识
     * @param value     数据
     * @param valueType 数据的类型对象
     * @throws NullPointerException 如果key 或者 value为空抛出此异常
     */
    Object set(String key, Object value, Class<?> valueType) throws NullPointerException;

    @Deprecated
    default Object set(String key, Object value) throws NullPointerException {
        // The type comes from value.getClass(), so a null value throws NullPointerException before
        // the three-argument set runs.
        return set(key, value, value.getClass());
    }

    /**
     * 删除本地缓存的对应数据
     */
    void del(String key, Class<?> valueType);

    @Deprecated
    default void del(String key) {
        // Deletes with a null value type.
        del(key, null);
    }

}
