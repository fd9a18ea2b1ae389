package com.zennerix.lormefen.cache;

/**
 * 从存储中提取数据
 *
 * @param <T> 数据类型
 */
public interface DataExtractor<T> {

    T extract();
}
