package com.zennerix.lormefen.logging;

import javax.servlet.http.HttpServletRequest;

/**
 * 操作人提取
 *
 */
public interface OperatorExtractor {
    /**
     * 根据请求上下文，提取操作人
     *
     * @param request 请求上下文
     * @return 操作人
     */
    String extract(HttpServletRequest request);
}
