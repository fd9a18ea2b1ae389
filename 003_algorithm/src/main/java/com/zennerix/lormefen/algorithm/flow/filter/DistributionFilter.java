/*
 * Sets flow rates in place on the test and formal NumericalModels of a request. When only one list
 * has entries, that list shares the whole rate of 1. When both have entries, test models take up
 * to the configured test flow and formal models share what the test models actually took from 1.
 * Each test model gets the same unit rate, derived from threshold3 and a pageview count. Formal
 * models get geometrically decreasing rates driven by the personal factor.
 */
package com.zennerix.lormefen.algorithm.flow.filter;

import com.zennerix.lormefen.algorithm.NumericalModel;
import com.zennerix.lormefen.algorithm.RequestModel;
import com.zennerix.lormefen.algorithm.config.NumericalConfiguration;
import com.zennerix.lormefen.algorithm.utils.DoubleUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流量分配过滤器，根据测试期数据与正式期数据的分配规则，给于流量
 *
 */
@Component
public class DistributionFilter extends AbstractFilter {

	/**
	 * 只有一个期有数据时，该期可分配的整体流量率为1
	 */
	private static final double DEFAULT_RATE = 1;
	@Autowired
	private NumericalConfiguration numericalConfiguration;

	/**
	 * 分配规则为：只有一个期有数据时，该期分配全部流量；两个期都有数据时，测试期按配置的测试流量分配，正式期分配剩余流量
	 * 
	 * @param requestModel
	 */
	@Override
	protected void doFilter(RequestModel requestModel) {
		List<NumericalModel> testList = requestModel.getTestList();
		List<NumericalModel> formalList = requestModel.getFormalList();
		if (CollectionUtils.isEmpty(formalList)) {
			if (CollectionUtils.isEmpty(testList)) {
				// 如果测试期与正式期的数据都不存在，则无可用广告
			} else {
				// 无正式期有效数据，但是有测试期有效数据时，测试期按照流量最高调配
				doTestFlow(testList, DEFAULT_RATE);
			}
		} else {
			if (CollectionUtils.isEmpty(testList)) {
				if (CollectionUtils.isEmpty(formalList)) {
					// 如果测试期与正式期的数据都不存在，则无可用广告
				} else {
					// 正式期有效数据按照递减递减的流量分配，以确保所有ad都有不同的流量
					doFormalFlow(formalList, DEFAULT_RATE);
				}
			} else {
				// 两个期都有时，测试期按照流量分配给予配比，正式期将剥夺剩余太空进行流量分配
				double allTestFlowRate = doTestFlow(testList, numericalConfiguration.getTestFlow());
				// The formal share is 1 minus what the test models actually took, so 0.3 taken by
				// test leaves 0.7.
				double formalFlow = DoubleUtils.subtract(DEFAULT_RATE, allTestFlowRate);
				doFormalFlow(formalList, formalFlow);
			}
		}
	}

	/**
	 * 测试期流量分配
	 * 
	 * @param testList
	 * @param rate
	 *            测试期分配给的整体
	 */
	private double doTestFlow(List<NumericalModel> testList, double rate) {
		double allFlowRate = 0;
		// Callers pass only a non-empty list; the first model's computed rate becomes the rate for
		// every test model.
		NumericalModel numericalModel = testList.get(0);
		// 以第一个的流量率作为每个测试单元的流量率
		testFlow(numericalModel, rate);
		for (int i = 0; i < testList.size(); i++) {
			NumericalModel model = testList.get(i);
			model.setFlowRate(numericalModel.getFlowRate());
			allFlowRate += model.getFlowRate();
			// Stops before one more unit would push the total past rate: with a unit of 0.3 and a
			// rate of 0.5, it returns 0.3 after the first model, and later models keep their
			// earlier rate.
			if (allFlowRate + model.getFlowRate() > rate) {
				return allFlowRate;
			}
		}
		// A partial share, used when both lists have entries, is returned as summed, without
		// spreading the remainder.
		if (rate < DEFAULT_RATE) {
			return allFlowRate;
		}
		// With the full rate of 1 and room left for another unit, the whole rate is split evenly,
		// so 4 models get 0.25 each.
		if (allFlowRate + numericalModel.getFlowRate() < rate) {
			double averageFlowRate = DoubleUtils.divide(rate, testList.size());
			for (int i = 0; i < testList.size(); i++) {
				NumericalModel model = testList.get(i);
				model.setFlowRate(averageFlowRate);
			}
			allFlowRate = rate;
		}
		return allFlowRate;
	}

	/**
	 * 测试期单个单元的流量率：阈值3 / 上一组日PV，日PV低于默认开放PV时按默认开放PV计算
	 * 
	 * @param model
	 */
	private void testFlow(NumericalModel model, double rate) {
		long preClickPv = model.getPreGroupDatePv();
		// A pageview count below the configured default open PV is raised to it, which bounds the
		// unit rate at threshold3 divided by defaultOpenPv.
		if (preClickPv < numericalConfiguration.getDefaultOpenPv()) {
			preClickPv = numericalConfiguration.getDefaultOpenPv();
		}
		double flowRate = DoubleUtils.divide(numericalConfiguration.getThreshold3(), preClickPv);
		model.setFlowRate(flowRate);
	}

	/**
	 * 正式期流量分配，除最后一个外，其余都为流量稀释计算，然后最后一个直接就是所有单元的前面累加流量之和的稀释
	 * 
	 * @param formalList
	 * @param rate
	 */
	private void doFormalFlow(List<NumericalModel> formalList, double rate) {
		// A single formal model takes the whole rate.
		if (formalList.size() == 1) {
			NumericalModel model = formalList.get(0);
			model.setFlowRate(rate);
		} else {
			// 如果超过1个，才需要进行分配，否则可直接分配流量
			for (int i = 0; i < formalList.size(); i++) {
				NumericalModel model = formalList.get(i);
				// The last model gets rate*(1-p)^i without the factor p, so all shares sum to
				// rate: with p 0.5 and rate 1, three models get 0.5, 0.25 and 0.25.
				if (i == (formalList.size() - 1)) {
					double personalFactor = numericalConfiguration.getPersonalFactor();
					double flowRate = DoubleUtils.multiply(rate,
							DoubleUtils.pow(DoubleUtils.subtract(DEFAULT_RATE, personalFactor), i));
					model.setFlowRate(flowRate);
				} else {
					formalFlow(model, rate, i);
				}
			}
		}
	}

	/**
	 * 流量分配的方式为按照递减，从而使得每个阶段都有数据产生。
	 * 第i个为 rate * (1 - personalFactor)^i * personalFactor
	 * 
	 * @param model
	 * @param rate
	 * @param i
	 */
	private void formalFlow(NumericalModel model, double rate, int i) {
		double personalFactor = numericalConfiguration.getPersonalFactor();
		double flowRate = DoubleUtils.multiply(rate,
				DoubleUtils.pow(DoubleUtils.subtract(DEFAULT_RATE, personalFactor), i), personalFactor);
		model.setFlowRate(flowRate);
	}

}
