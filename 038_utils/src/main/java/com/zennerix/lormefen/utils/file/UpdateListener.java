/*
 * A single no-argument callback, so a method reference such as counter::incrementAndGet fits it.
 */
package com.zennerix.lormefen.utils.file;

/**
 * 文件更新监听器
 */
public interface UpdateListener {

    void updated();
}
