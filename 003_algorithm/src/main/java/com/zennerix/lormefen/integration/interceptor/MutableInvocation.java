/*
 * Adds setters for the three values Invocation exposes, so interceptors can replace them.
 */
package com.zennerix.lormefen.integration.interceptor;

/**
 * 可修改的调用
 */
public interface MutableInvocation extends Invocation {

	void setRequestModel(Object requestModel);

	void setResponseModel(Object responseModel);

	void setPreInterceptor(Interceptor interceptor);
}
