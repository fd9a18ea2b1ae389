/*
 * Builds a map from stage name to handler out of the Spring beans marked @Stage, once, when the
 * context is injected. The map is read-only and swapped in whole through a volatile field, so
 * readers see either the empty map or the complete one. Lookups fail fast on unknown stages, and a
 * misconfigured bean stops startup with an exception.
 */
package com.zennerix.lormefen.integration.stage;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.StringUtils;

/**
 * 注册和管理所有的Stage处理器
 */
public class StageRegistry implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(StageRegistry.class);

    private ApplicationContext applicationContext;

    /**
     * Stage处理器映射表
     */
    private volatile Map<String, StageHandler<?>> handlers = Collections.emptyMap();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
        // Until this runs, handlers is empty, so get throws and contains returns false for every
        // name.
        this.handlers = scan();
    }

    public StageHandler<?> get(String stage) {
        // Keys are trimmed names, so a lookup with surrounding spaces misses.
        StageHandler<?> handler = handlers.get(stage);
        if (handler == null) {
            throw new IllegalArgumentException("No stage handler found for stage: " + stage);
        }
        return handler;
    }

    public boolean contains(String stage) {
        return handlers.containsKey(stage);
    }

    public Set<String> allStages() {
        // These are views of an unmodifiable map, so callers cannot change the registry through
        // them.
        return handlers.keySet();
    }

    public Collection<StageHandler<?>> allHandlers() {
        return handlers.values();
    }

    private Map<String, StageHandler<?>> scan() {
        Map<String, Object> beans = applicationContext.getBeansWithAnnotation(Stage.class);
        if (beans.isEmpty()) {
            log.warn("No @Stage handlers found.");
            return Collections.emptyMap();
        }

        // LinkedHashMap keeps the order in which the context returned the beans, and both the
        // logged names and allStages follow that order.
        Map<String, StageHandler<?>> map = new LinkedHashMap<>();
        for (Object bean : beans.values()) {
            if (!(bean instanceof StageHandler)) {
                Class<?> beanClass = AopUtils.getTargetClass(bean);
                throw new IllegalStateException("@Stage bean must implement StageHandler: " + beanClass.getName());
            }

            // The class behind any proxy is used, so the annotation lookup and the error messages
            // refer to the real class.
            Class<?> targetClass = AopUtils.getTargetClass(bean);
            Stage stage = AnnotationUtils.findAnnotation(targetClass, Stage.class);
            if (stage == null || !StringUtils.hasText(stage.value())) {
                throw new IllegalStateException("@Stage value cannot be empty: " + targetClass.getName());
            }

            String stageName = stage.value().trim();
            // Two beans declaring the same trimmed name, such as "pay" and " pay ", are rejected
            // instead of one replacing the other.
            if (map.containsKey(stageName)) {
                throw new IllegalStateException("Duplicate stage handler for stage=" + stageName);
            }
            map.put(stageName, (StageHandler<?>) bean);
        }

        log.info("Registered stage handlers: {}", map.keySet());
        return Collections.unmodifiableMap(map);
    }
}
