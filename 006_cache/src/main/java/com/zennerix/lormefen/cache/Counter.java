package com.zennerix.lormefen.cache;

import java.util.function.Predicate;

/**
 * 计数器
 */
public interface Counter {

    /**
     * 计数+1，首次计数时设置过期时间
     *
     * @param condition 加一后的值须满足的条件
     * @return 加一后的值
     */
    Long incrementAndGet(KeyGenerator key, int expireTimeInSecond, Predicate<Long> condition);

    /**
     * 计数-1
     */
    Long decrementAndGet(KeyGenerator key);
}
