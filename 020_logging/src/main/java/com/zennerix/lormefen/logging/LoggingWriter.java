/*
 * Defines a sink for Logging records; the default write discards them.
 */
package com.zennerix.lormefen.logging;

/**
 * 日志记录写入器
 *
 */
public interface LoggingWriter {

    default void write(Logging logging) {}
}
