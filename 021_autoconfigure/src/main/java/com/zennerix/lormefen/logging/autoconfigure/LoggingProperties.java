/*
 * Settings for the request logging filter: the LoggingWriter bean type to use, the byte limit for
 * logged bodies, the method and URI-prefix excludes, and the dispatcher types, URL patterns and
 * name used to register the filter.
 */
package com.zennerix.lormefen.logging.autoconfigure;

import com.zennerix.lormefen.logging.LoggingWriter;
import com.zennerix.lormefen.logging.support.LoggerLoggingWriter;

import java.util.EnumSet;

import javax.servlet.DispatcherType;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from lormefen.logging.*.
 */
@Data
@ConfigurationProperties(prefix = "lormefen.logging")
public class LoggingProperties {

    /**
     * 使用的写入器类，须有该类的bean
     */
    private Class<? extends LoggingWriter> writer = LoggerLoggingWriter.class;

    /**
     * Bytes kept per body; the demo test sets 5.
     */
    private int payloadByteMaxLength = 1024;

    private String[] excludeRequestUriPrefix = new String[0];

    private String[] excludeRequestMethod = new String[0];

    private EnumSet<DispatcherType> dispatcherType = EnumSet.of(DispatcherType.REQUEST);

    private String[] urlPatterns = {"/*"};

    private String filterName = "oncePerRequestLoggingFilter";
}
