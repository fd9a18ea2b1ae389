/*
 * Wires a request-logging servlet filter when the property lormefen.logging.enable is "true",
 * using values bound into LoggingProperties. The first bean method resolves the application id,
 * picks the configured LoggingWriter from all writer beans and looks up an optional
 * OperatorExtractor. It passes these, with the payload byte limit, to the filter and then sets the
 * filter's exclusion rules. The second method wraps that same filter in a FilterRegistrationBean,
 * so the servlet container applies it to the configured URL patterns and dispatcher types under
 * the configured name. Both methods read the single LoggingProperties instance injected through
 * the constructor.
 */
package com.zennerix.lormefen.logging.autoconfigure;

import com.zennerix.lormefen.logging.LoggingWriter;
import com.zennerix.lormefen.logging.OncePerRequestLoggingFilter;
import com.zennerix.lormefen.logging.OperatorExtractor;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

@EnableConfigurationProperties(LoggingProperties.class)
@ConditionalOnProperty(prefix = "lormefen.logging", name = "enable", havingValue = "true")
public class LoggingAutoConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingAutoConfiguration.class);

    private final LoggingProperties loggingProperties;

    public LoggingAutoConfiguration(LoggingProperties loggingProperties) {
        this.loggingProperties = loggingProperties;
    }


    @Bean
    public OncePerRequestLoggingFilter oncePerRequestLoggingFilter(
            ConfigurableEnvironment environment,
            ObjectProvider<List<LoggingWriter>> loggingWriterObjectProvider,
            ObjectProvider<OperatorExtractor> operatorExtractorObjectProvider
    ) throws Throwable {
        String applicationId = getApplicationId(environment);

        List<LoggingWriter> writers = loggingWriterObjectProvider.getIfAvailable();
        LoggingWriter loggingWriter = null;
        Class<? extends LoggingWriter> writer = loggingProperties.getWriter();
        // The writer stays null when no writer class is configured or no LoggingWriter beans
        // exist; when a class is configured and beans exist but none matches, startup fails with
        // NoSuchBeanDefinitionException.
        if (null != writer && CollectionUtils.isNotEmpty(writers)) {
            // getUserClass unwraps CGLIB proxy subclasses so a proxied bean still matches, but the
            // comparison is exact equality, so a subclass of the configured type does not match.
            loggingWriter = writers.stream().filter(o -> ClassUtils.getUserClass(o).equals(writer)).findAny().orElseThrow(() -> new NoSuchBeanDefinitionException(writer));
            LOGGER.info("Using {}", loggingWriter);
        }

        OperatorExtractor operatorExtractor = operatorExtractorObjectProvider.getIfAvailable();
        // A missing extractor only logs a warning, and null is passed on to the filter.
        if (null == operatorExtractor) {
            LOGGER.warn("No OperatorExtractor implementor!");
        }

        int payloadByteMaxLength = loggingProperties.getPayloadByteMaxLength();
        OncePerRequestLoggingFilter loggingFilter = new OncePerRequestLoggingFilter(applicationId, payloadByteMaxLength,
                loggingWriter, operatorExtractor);
        loggingFilter.setExcludeRequestUriPrefix(loggingProperties.getExcludeRequestUriPrefix());
        loggingFilter.setExcludeRequestMethod(loggingProperties.getExcludeRequestMethod());
        return loggingFilter;
    }

    @Bean
    public FilterRegistrationBean<OncePerRequestLoggingFilter> oncePerRequestLoggingFilterFilterRegistrationBean(
            OncePerRequestLoggingFilter oncePerRequestLoggingFilter) {
        FilterRegistrationBean<OncePerRequestLoggingFilter> bean = new FilterRegistrationBean<>(oncePerRequestLoggingFilter);
        bean.setDispatcherTypes(loggingProperties.getDispatcherType());
        bean.addUrlPatterns(loggingProperties.getUrlPatterns());
        bean.setName(loggingProperties.getFilterName());
        // Lowest precedence makes this filter run after filters registered with a smaller order
        // value.
        bean.setOrder(Ordered.LOWEST_PRECEDENCE);
        return bean;
    }

    /**
     * Example: an absent or blank spring.application.name yields "application", while "orders"
     * yields "orders".
     */
    private String getApplicationId(ConfigurableEnvironment environment) {
        String name = environment.getProperty("spring.application.name");
        return StringUtils.hasText(name) ? name : "application";
    }
}
