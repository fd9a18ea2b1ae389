/*
 * Contract for a watcher that is started and takes UpdateListener callbacks.
 */
package com.zennerix.lormefen.utils.file;

/**
 * 文件变化检测器
 */
public interface FileMonitor {

    void start();

    void addListener(UpdateListener listener);
}
