package com.zennerix.lormefen.dpl.test.common;

/**
 * 用于测试的服务接口
 */
public interface DemoService {

    /**
     * 处理请求的接口
     *
     * @param request 请求参数
     * @return 服务响应结果
     */
    DemoResponse handle(DemoRequest request);

}
