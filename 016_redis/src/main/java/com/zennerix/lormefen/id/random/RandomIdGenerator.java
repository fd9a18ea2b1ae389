package com.zennerix.lormefen.id.random;

/**
 * 随机ID生成器
 */
public class RandomIdGenerator {
}
