/*
 * Fetches the servlet request and response bound to the current thread through Spring's
 * RequestContextHolder, so code without them as parameters, such as the encryption aspect, can
 * still reach them.
 */
package com.zennerix.lormefen.web.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public final class WebContextUtils {

    public static HttpServletRequest getRequest() {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread; attributes of any other kind fail below with a RuntimeException naming their
        // class.
        RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        if (!(requestAttributes instanceof ServletRequestAttributes)) {
            throw new RuntimeException("unsupported: " + requestAttributes.getClass().getName());
        }
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) requestAttributes;
        return servletRequestAttributes.getRequest();
    }

    public static HttpServletResponse getResponse() {
        // Same checks as getRequest; the response comes from the same attributes object.
        RequestAttributes requestAttributes = RequestContextHolder.currentRequestAttributes();
        if (!(requestAttributes instanceof ServletRequestAttributes)) {
            throw new RuntimeException("unsupported: " + requestAttributes.getClass().getName());
        }
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) requestAttributes;
        return servletRequestAttributes.getResponse();
    }
}
