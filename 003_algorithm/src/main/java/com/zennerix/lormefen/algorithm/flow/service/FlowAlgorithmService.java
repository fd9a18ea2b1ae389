package com.zennerix.lormefen.algorithm.flow.service;

import com.zennerix.lormefen.algorithm.RequestModel;

/**
 * <pre>
 * 流量分配的基本接口，对算法执行以下逻辑
 * 1、根据点击率与流量率进行强制流量分配，根据投放差异进行
 * 2、在测试数据量不足的情况下，提供更大流量给于足够的测试数据量
 * 3、保证测试用的ad尽量多量曝光，尤其是没有数据量的测试ad
 * </pre>
 *
 */
public interface FlowAlgorithmService<T> {

	/**
	 * 进行服务，服务的结果将直接设置流量率
	 * 
	 * @return
	 */
	RequestModel deServie(RequestModel<T> t);
}
