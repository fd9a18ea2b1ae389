/*
 * The single callback each interceptor implements, receiving the invocation it works on.
 */
package com.zennerix.lormefen.integration.interceptor;

/**
 * 拦截器
 */
public interface Interceptor {

	void intercept(Invocation invocation);
}
