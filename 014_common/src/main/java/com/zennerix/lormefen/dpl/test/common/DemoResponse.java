/*
 * Test response with a name; Lombok generates accessors and equality.
 */
package com.zennerix.lormefen.dpl.test.common;

import lombok.Data;

/**
 * 用于测试的服务响应
 */
@Data
public class DemoResponse {

    private String name;
}
