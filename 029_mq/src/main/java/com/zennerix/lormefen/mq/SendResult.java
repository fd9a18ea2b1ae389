package com.zennerix.lormefen.mq;

/**
 * 发送结果
 */
public class SendResult {

    private final String msgId;

    public SendResult(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
