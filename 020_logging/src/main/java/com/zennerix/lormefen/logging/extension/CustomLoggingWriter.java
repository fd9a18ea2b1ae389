package com.zennerix.lormefen.logging.extension;

import java.util.Map;

/**
 * 日志记录写入器
 *
 */
public interface CustomLoggingWriter {

    /**
     * 定制化日志记录写入器
     * @param params
     */
    void write(Map<String, String> params);
}
