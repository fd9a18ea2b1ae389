/*
 * Wraps only a request model for the flow filters; response model and pre-interceptor are not
 * stored, so their setters discard the value and their getters return null.
 */
package com.zennerix.lormefen.algorithm.flow;

import com.zennerix.lormefen.integration.interceptor.Interceptor;
import com.zennerix.lormefen.integration.interceptor.MutableInvocation;

/**
 * 流量分配过滤使用的调用对象，只携带请求模型
 */
public class FilterInvocation implements MutableInvocation {

	private Object requestModel;

	public FilterInvocation(Object requestModel) {
		this.requestModel = requestModel;
	}

	/**
	 * The no-arg form leaves the request model null, which AbstractFilter skips until
	 * setRequestModel supplies one.
	 */
	public FilterInvocation() {

	}

	@Override
	public void setRequestModel(Object requestModel) {
		this.requestModel = requestModel;
	}

	@Override
	public void setResponseModel(Object responseModel) {

	}

	@Override
	public Object getRequestModel() {
		return requestModel;
	}

	@Override
	public Object getResponseModel() {
		return null;
	}

	@Override
	public void setPreInterceptor(Interceptor interceptor) {

	}

	@Override
	public Interceptor getPreInterceptor() {
		return null;
	}

}
