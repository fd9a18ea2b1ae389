/*
 * Overrides the interceptor setup to register the interceptor from ipInterceptor() on request
 * paths, leaving the liveness check unintercepted.
 */
package com.zennerix.lormefen.web.interceptor;

import org.springframework.web.servlet.config.annotation.InterceptorRegistry;

/**
 * 不拦截存活检测
 */
public class WebMvcExcludeAliveInterceptor extends WebMvcInterceptor {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(ipInterceptor()).addPathPatterns("/*/**")
                .excludePathPatterns("/alive/**");
    }
}
