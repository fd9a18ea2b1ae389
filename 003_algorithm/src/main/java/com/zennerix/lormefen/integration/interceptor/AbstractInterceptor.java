/*
 * Template base for interceptors: intercept only delegates to doIntercept, the one method
 * subclasses implement.
 */
package com.zennerix.lormefen.integration.interceptor;

/**
 * 拦截器的基础抽象，入口执行 doIntercept
 */
public abstract class AbstractInterceptor implements Interceptor {

	@Override
	public void intercept(Invocation invocation) {
		doIntercept(invocation);
	}

	protected abstract void doIntercept(Invocation invocation);
}
