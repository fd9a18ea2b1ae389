/*
 * Wraps each request and response in content-caching wrappers, runs the rest of the chain, and
 * then, in a finally block, builds one Logging record from the request, the cached bodies, the
 * timing and any thrown exception. The buffered response body is copied to the real response
 * before the record goes to the LoggingWriter. Requests whose method or URI prefix is excluded
 * skip the filter through shouldNotFilter. The excludes come from the two setters and start as
 * empty arrays.
 */
package com.zennerix.lormefen.logging;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.ContentCachingResponseWrapper;

/**
 * 每个请求写一条日志记录，请求与响应体按字节上限截断；响应原样返回给客户端
 */
public class OncePerRequestLoggingFilter extends OncePerRequestFilter {

    private final String applicationId;
    /**
     * Byte limit applied separately to the request body and to the response body.
     */
    private final int payloadByteMaxLength;
    private final LoggingWriter writer;
    private final OperatorExtractor operatorExtractor;

    private String[] excludeRequestUriPrefix = new String[0];
    private String[] excludeRequestMethod = new String[0];

    public OncePerRequestLoggingFilter(String applicationId, int payloadByteMaxLength, LoggingWriter writer,
                                       OperatorExtractor operatorExtractor) {
        this.applicationId = applicationId;
        this.payloadByteMaxLength = payloadByteMaxLength;
        this.writer = writer;
        this.operatorExtractor = operatorExtractor;
    }

    @Override
    protected boolean shouldNotFilter(HttpServletRequest request) {
        // The method match ignores case, so an exclude of put also skips PUT; the URI prefix match
        // is case-sensitive.
        for (String method : excludeRequestMethod) {
            if (method.equalsIgnoreCase(request.getMethod())) {
                return true;
            }
        }
        for (String prefix : excludeRequestUriPrefix) {
            if (request.getRequestURI().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        // The request wrapper caches only the bytes that downstream code actually reads, so a body
        // nobody read is logged as empty.
        ContentCachingRequestWrapper cachingRequest = new ContentCachingRequestWrapper(request);
        // The response wrapper keeps the body in memory, and the client receives none of it until
        // copyBodyToResponse runs below.
        ContentCachingResponseWrapper cachingResponse = new ContentCachingResponseWrapper(response);
        long start = System.currentTimeMillis();
        Throwable throwable = null;
        try {
            chain.doFilter(cachingRequest, cachingResponse);
        } catch (IOException | ServletException | RuntimeException e) {
            // The exception is kept for the record and then rethrown unchanged, so callers still
            // see it.
            throwable = e;
            throw e;
        } finally {
            // Runs on success and on failure alike, so every filtered request produces one record.
            long end = System.currentTimeMillis();
            Logging logging = new Logging();
            logging.setApplicationId(applicationId);
            logging.setRequestedSessionId(request.getRequestedSessionId());
            logging.setScheme(request.getScheme());
            logging.setHost(request.getServerName());
            logging.setPort(request.getServerPort());
            logging.setMethod(request.getMethod());
            logging.setPath(request.getRequestURI());
            logging.setQueryString(request.getQueryString());
            // Copied into a new map so that the record does not share the container's parameter
            // map.
            logging.setParams(new LinkedHashMap<>(request.getParameterMap()));
            logging.setClientIp(request.getRemoteAddr());
            logging.setServerIp(request.getLocalAddr());
            Map<String, String> headers = new LinkedHashMap<>();
            for (String name : Collections.list(request.getHeaderNames())) {
                headers.put(name, request.getHeader(name));
            }
            logging.setHeaders(headers);
            logging.setStartTime(start);
            logging.setEndTime(end);
            logging.setConsumeTimeInMillis(end - start);
            logging.setRequestBody(cut(cachingRequest.getContentAsByteArray()));
            logging.setResponseBody(cut(cachingResponse.getContentAsByteArray()));
            // A 404 returned without an exception still counts as a failure, because the status is
            // checked whenever throwable is null.
            logging.setSuccess(null == throwable && cachingResponse.getStatus() < 400);
            logging.setThrowable(null == throwable ? null : ExceptionUtils.getStackTrace(throwable));
            // The extractor and the writer are both optional: a null extractor leaves operator
            // null, and a null writer drops the record.
            logging.setOperator(null == operatorExtractor ? null : operatorExtractor.extract(request));
            // Done before the record is written, so a writer that throws cannot keep the buffered
            // body from the client.
            cachingResponse.copyBodyToResponse();
            if (null != writer) {
                writer.write(logging);
            }
        }
    }

    private String cut(byte[] payload) {
        // Truncation counts bytes, not characters. With a limit of 5, "hello body" becomes
        // "hello". A multibyte UTF-8 character split at the limit decodes as a replacement
        // character.
        return new String(payload, 0, Math.min(payload.length, payloadByteMaxLength), StandardCharsets.UTF_8);
    }

    /**
     * Each setter replaces the whole array of excludes.
     */
    public void setExcludeRequestUriPrefix(String[] excludeRequestUriPrefix) {
        this.excludeRequestUriPrefix = excludeRequestUriPrefix;
    }

    public void setExcludeRequestMethod(String[] excludeRequestMethod) {
        this.excludeRequestMethod = excludeRequestMethod;
    }
}
