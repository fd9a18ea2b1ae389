package com.zennerix.lormefen.integration.pushable;

import com.zennerix.lormefen.mq.SendResult;

/**
 * 缓存推送服务
 */
public interface CachePushableService {

    /**
     * 向主题推送内容
     */
    SendResult push(String topic, String content);
}
