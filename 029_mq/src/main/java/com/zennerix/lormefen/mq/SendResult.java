/*
 * Carries a sent message's id; @Data generates its one-argument constructor.
 */
package com.zennerix.lormefen.mq;

import lombok.Data;

/**
 * 发送结果
 */
@Data
public class SendResult {

    private final String msgId;
}
