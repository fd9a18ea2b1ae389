/*
 * Registers a LoggerLoggingWriter as a Spring bean through a single factory method with no
 * conditions or settings.
 */
package com.zennerix.lormefen.logging.autoconfigure;

import com.zennerix.lormefen.logging.support.LoggerLoggingWriter;

import org.springframework.context.annotation.Bean;

public class LoggerLoggingWriterAutoConfigure {

    @Bean
    public LoggerLoggingWriter loggerLoggingWriter() {
        return new LoggerLoggingWriter();
    }

}
