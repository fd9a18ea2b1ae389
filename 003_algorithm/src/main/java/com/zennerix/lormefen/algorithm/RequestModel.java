/*
 * A Lombok data holder; either list may be null, as the distribution tests show.
 */
package com.zennerix.lormefen.algorithm;

import java.util.List;

import lombok.Data;

/**
 * 流量分配的请求模型，包含测试期与正式期的数值模型
 */
@Data
public class RequestModel<T> {

	private List<NumericalModel> testList;

	private List<NumericalModel> formalList;
}
