/*
 * Turns each Logging record into a LogItem of string fields and sends it through an Aliyun log
 * producer to the configured project and log store, using the application id as the topic.
 * afterPropertiesSet creates the producer and destroy closes it, so the bean must be initialized
 * before the first write. write runs send either on the optional executor or on the caller's
 * thread. A failed send is passed to the optional fallback writer, whether the producer's callback
 * reports it or the send call throws.
 */
package com.zennerix.lormefen.logging.support;

import com.aliyun.openservices.aliyun.log.producer.Callback;
import com.aliyun.openservices.aliyun.log.producer.LogProducer;
import com.aliyun.openservices.aliyun.log.producer.ProducerConfig;
import com.aliyun.openservices.aliyun.log.producer.ProjectConfig;
import com.aliyun.openservices.aliyun.log.producer.Result;
import com.aliyun.openservices.aliyun.log.producer.errors.ProducerException;
import com.aliyun.openservices.log.common.LogItem;
import com.zennerix.lormefen.logging.Logging;
import com.zennerix.lormefen.logging.LoggingWriter;
import com.zennerix.lormefen.utils.JsonHelper;
import com.zennerix.lormefen.utils.TypeHelper;

import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * 日志记录写入到阿里云日志服务，使用阿里云日志服务java版生产者客户端
 *
 */
public class AliyunLogServiceLoggingWriter implements LoggingWriter, InitializingBean, DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(AliyunLogServiceLoggingWriter.class);

    private final ProducerConfig producerConfig;
    private final ProjectConfig projectConfig;
    private final String logStore;
    /**
     * Optional; when null, write sends on the caller's thread.
     */
    private ThreadPoolExecutor executor;
    /**
     * Optional writer that receives records whose send failed; when null, failures are only
     * logged.
     */
    private LoggingWriter fallback;

    /**
     * Null until afterPropertiesSet runs, so calling write or destroy before then fails with a
     * NullPointerException.
     */
    private LogProducer producer;

    public AliyunLogServiceLoggingWriter(ProducerConfig producerConfig, ProjectConfig projectConfig, String logStore) {
        this.producerConfig = producerConfig;
        this.projectConfig = projectConfig;
        this.logStore = logStore;
    }

    @Override
    public void write(final Logging logging) {
        // With an executor, write returns as soon as the task is queued, and the executor's
        // rejection policy decides what happens when its queue is full.
        if (Objects.nonNull(executor)) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    send(logging);
                }
            });
        } else {
            send(logging);
        }
    }

    private void send(final Logging logging) {
        // The application id is used both as the topic and as a field of the item.
        String topic = logging.getApplicationId();

        LogItem logItem = new LogItem();
        logItem.PushBack("applicationId", logging.getApplicationId());
        logItem.PushBack("requestedSessionId", logging.getRequestedSessionId());
        logItem.PushBack("scheme", logging.getScheme());
        logItem.PushBack("host", logging.getHost());
        // LogItem fields are string pairs, so numbers, booleans and times are converted to text,
        // and params and headers are serialized as JSON.
        logItem.PushBack("port", TypeHelper.castToString(logging.getPort()));
        logItem.PushBack("method", logging.getMethod());
        logItem.PushBack("path", logging.getPath());
        logItem.PushBack("queryString", logging.getQueryString());
        logItem.PushBack("params", JsonHelper.convert(logging.getParams()));
        logItem.PushBack("clientIp", logging.getClientIp());
        logItem.PushBack("serverIp", logging.getServerIp());
        logItem.PushBack("headers", JsonHelper.convert(logging.getHeaders()));
        logItem.PushBack("startTime", TypeHelper.castToString(logging.getStartTime()));
        logItem.PushBack("endTime", TypeHelper.castToString(logging.getEndTime()));
        logItem.PushBack("requestBody", logging.getRequestBody());
        logItem.PushBack("responseBody", logging.getResponseBody());
        logItem.PushBack("consumeTimeInMillis", TypeHelper.castToString(logging.getConsumeTimeInMillis()));
        logItem.PushBack("success", TypeHelper.castToString(logging.isSuccess()));
        logItem.PushBack("throwable", logging.getThrowable());
        logItem.PushBack("operator", logging.getOperator());

        // The fallback runs from the callback, on the producer's callback thread, when the producer
        // reports an unsuccessful Result, and here when send throws.
        try {
            // 发送失败时交给备用写入器
            producer.send(projectConfig.getProject(), logStore, topic, null, logItem, new Callback() {
                @Override
                public void onCompletion(Result result) {
                    if (log.isDebugEnabled()) {
                        log.debug("send: {}", result);
                    }
                    // With no fallback, an unsuccessful result shows up only in the debug log, and
                    // only when debug logging is enabled.
                    if (!result.isSuccessful() && Objects.nonNull(fallback)) {
                        fallback.write(logging);
                    }
                }
            });
        } catch (InterruptedException | ProducerException e) {
            log.error("send: ", e);
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for the executor or caller to see.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            if (Objects.nonNull(fallback)) {
                fallback.write(logging);
            }
        }
    }

    @Override
    public void destroy() throws Exception {
        // Close errors are logged and swallowed so that bean shutdown carries on.
        try {
            producer.close();
        } catch (InterruptedException | ProducerException e) {
            log.error("close: ", e);
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        producer = new LogProducer(producerConfig);
        // Registers the project with the producer so that send can address
        // projectConfig.getProject().
        producer.putProjectConfig(projectConfig);
    }

    /**
     * Failed records are handed to this writer, sometimes on the producer's callback thread.
     */
    public void setFallback(LoggingWriter fallback) {
        this.fallback = fallback;
    }

    public void setExecutor(ThreadPoolExecutor executor) {
        this.executor = executor;
    }
}
