package com.zennerix.lormefen.dpl.test.common;

/**
 * 用于测试的入参
 */
public class DemoRequest {
}
