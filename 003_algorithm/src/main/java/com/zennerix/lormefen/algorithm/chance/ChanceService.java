package com.zennerix.lormefen.algorithm.chance;

import java.util.Map;

/**
 * The key is chosen by where one random draw falls among the cumulative rates.
 */
public interface ChanceService {
	/**
	 * 根据随机数落入值的范围返回key
	 * 使用前提：按照rates所有参数之和为1
	 * @param rates
	 * @return
	 */
	String get(Map<String, Double> rates);
}
