package com.zennerix.lormefen.datasync.utils;

/**
 * 此类提供一些数据同步中心需要用到的键值（ 类名称 + id ）
 *
 */
public final class KeyHelper {

    private KeyHelper() {

    }

    /**
     * 获取指定类的id对应的同步中心唯一标识
     *
     * @param cls 对应的类
     * @param id  对应的数据id
     * @return 类名称 + "$" + id
     */
    public static String generate(Class<?> cls, Object id) {
        // Class com.a.Foo with id 7 gives "com.a.Foo$7"; a null id gives "com.a.Foo$null".
        return cls.getName() + "$" + id;
    }
}
