/*
 * Deserialized from message JSON; in the dispatcher tests INSERT and DELETE carry their row in
 * before.
 */
package com.zennerix.lormefen.canal.mq;

import com.zennerix.lormefen.canal.CanalEventType;

import lombok.Data;

/**
 * canal消息体：事件类型与变更前后的对象
 */
@Data
public class CanalMessageBody {

    private CanalEventType canalEventType;

    private Object before;

    private Object after;
}
