package com.zennerix.lormefen.cache;

import java.util.Map;

/**
 * 可刷新接口规范
 */
public interface Refreshable {
    /**
     * 获得刷新管理器
     */
    Updater getUpdater();

    /**
     * 缓存对象刷新
     */
    void refresh(Map<String, Object> oldValues);
}
