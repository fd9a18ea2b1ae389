/*
 * Writes each record to this class's SLF4J logger at info level, as one JSON string built by
 * JsonHelper.
 */
package com.zennerix.lormefen.logging.support;

import com.zennerix.lormefen.logging.Logging;
import com.zennerix.lormefen.logging.LoggingWriter;
import com.zennerix.lormefen.utils.JsonHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志记录以JSON写入应用日志
 */
public class LoggerLoggingWriter implements LoggingWriter {

    private static final Logger log = LoggerFactory.getLogger(LoggerLoggingWriter.class);

    @Override
    public void write(Logging logging) {
        log.info("{}", JsonHelper.convert(logging));
    }
}
