/*
 * Read side of an invocation: the request model, the response model and a previous interceptor,
 * all typed Object.
 */
package com.zennerix.lormefen.integration.interceptor;

/**
 * 拦截器处理的调用
 */
public interface Invocation {

	Object getRequestModel();

	Object getResponseModel();

	Interceptor getPreInterceptor();
}
