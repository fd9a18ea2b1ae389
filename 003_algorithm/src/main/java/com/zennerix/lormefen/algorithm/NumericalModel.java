/*
 * A Lombok data holder: the distribution filter reads preGroupDatePv and fills in flowRate.
 */
package com.zennerix.lormefen.algorithm;

import lombok.Data;

/**
 * 数值模型：流量率与上一组的日PV
 */
@Data
public class NumericalModel {

	private double flowRate;

	private long preGroupDatePv;
}
