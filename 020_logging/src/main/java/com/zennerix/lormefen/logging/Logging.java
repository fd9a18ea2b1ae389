/*
 * Holds the record for one request, which OncePerRequestLoggingFilter fills field by field and
 * hands to a LoggingWriter. Lombok's @Data generates the accessors.
 */
package com.zennerix.lormefen.logging;

import java.util.Map;

import lombok.Data;

/**
 * 一次请求的日志记录
 */
@Data
public class Logging {

    private String applicationId;
    private String requestedSessionId;
    private String scheme;
    private String host;
    private Integer port;
    private String method;
    private String path;
    private String queryString;
    private Map<String, String[]> params;
    private String clientIp;
    private String serverIp;
    private Map<String, String> headers;
    private Long startTime;
    private Long endTime;
    private String requestBody;
    private String responseBody;
    private Long consumeTimeInMillis;
    /**
     * False when the chain threw or the response status was 400 or above.
     */
    private boolean success;
    private String throwable;
    private String operator;
}
