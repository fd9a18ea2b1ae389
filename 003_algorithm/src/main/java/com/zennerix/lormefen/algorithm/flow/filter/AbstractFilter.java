/*
 * Adapts the interceptor hook to flow filtering: a null invocation, or a request model that is not
 * a RequestModel, is ignored; otherwise the model is cast and handed to the subclass's doFilter,
 * which changes flow rates in place.
 */
package com.zennerix.lormefen.algorithm.flow.filter;

import com.zennerix.lormefen.algorithm.RequestModel;
import com.zennerix.lormefen.integration.interceptor.AbstractInterceptor;
import com.zennerix.lormefen.integration.interceptor.Invocation;

/**
 * 分配过滤的基础抽象
 */
public abstract class AbstractFilter extends AbstractInterceptor {

	@Override
	protected void doIntercept(Invocation invocation) {
		if (null == invocation) {
			return;
		}
		if (invocation.getRequestModel() != null && invocation.getRequestModel() instanceof RequestModel) {
			RequestModel requestModel = (RequestModel) invocation.getRequestModel();
			doFilter(requestModel);
		}
	}

	/**
	 * 运行过滤，在此过程中，将修改流量率
	 * 
	 * @param requestModel
	 */
	protected abstract void doFilter(RequestModel requestModel);
}
