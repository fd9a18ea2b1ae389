package com.zennerix.lormefen.cache;

/**
 * 刷新管理器
 */
public interface Updater {
}
