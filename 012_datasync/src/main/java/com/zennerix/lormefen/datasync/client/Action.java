package com.zennerix.lormefen.datasync.client;

/**
 * 缓存数据的修改动作
 */
public interface Action {

    /**
     * 向缓存中增加一条数据
     *
     * @param key       数据的key
     * @param data      数据的value
     * @param valueType value的类型对象
     */
    void add(String key, Object data, Class<?> valueType);

    @Deprecated
    default void add(String key, Object data) {
        // The type comes from data.getClass(), so null data throws NullPointerException, and a
        // subclass instance reports its own runtime class.
        add(key, data, data.getClass());
    }

    /**
     * 向缓存中修改一条数据
     *
     * @param key       数据的key
     * @param data      数据的value
     * @param valueType value的类型对象
     */
    void update(String key, Object data, Class<?> valueType);

    @Deprecated
    default void update(String key, Object data) {
        update(key, data, data.getClass());
    }


    /**
     * 向缓存中删除一条数据
     *
     * @param key       数据的key
     * @param valueType value的类型对象
     */
    void remove(String key, Class<?> valueType);

    @Deprecated
    default void remove(String key) {
        // The value type is passed as null here.
        remove(key, null);
    }


}
