/*
 * Base for extractors that hold query parameters from construction and route both plain extraction
 * and refresh through the subclass's extract(Map) hook.
 */
package com.zennerix.lormefen.cache.refresh;

import com.zennerix.lormefen.cache.DataExtractor;
import com.zennerix.lormefen.cache.Refreshable;

import java.util.Map;

/**
 * 抽象刷新数据提取器。
 * 适用于存在初始化参数的数据提取器
 * @param <T> 数据类型
 */
public abstract class AbstractRefreshDataExtractor<T> implements DataExtractor<T>, Refreshable {

    /**
     * 数据源访问所需参数
     */
    protected Map<String, Object> parameters;

    public AbstractRefreshDataExtractor(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * 抽取数据
     * @param parameters 数据查询参数
     * @return 数据
     */
    protected abstract T extract(Map<String, Object> parameters);


    @Override
    public T extract() {
        // Passes the parameters stored by the constructor to the subclass hook.
        return extract(parameters);
    }

    @Override
    public void refresh(Map<String, Object> parameters) {
        // Runs one extraction with the given parameters and drops its result; the stored field is
        // not replaced, so later extract() calls still use the constructor's parameters.
        extract(parameters);
    }
}
