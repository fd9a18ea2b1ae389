/*
 * Consumes queue messages whose JSON body carries a canal event type and before/after row objects,
 * and routes each one to the CanalEventListener registered under the message's tag. Listeners are
 * indexed once in the constructor by their listening() value. consume parses the body and looks up
 * the listener by tag, then doConsume converts the row objects to that listener's entity class
 * before calling its insert, update or delete method. The same map is exposed through getListeners
 * so CanalMessageQueueClient can register identical listeners on the sending side.
 */
package com.zennerix.lormefen.canal.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennerix.lormefen.canal.CanalEntity;
import com.zennerix.lormefen.canal.CanalEventListener;
import com.zennerix.lormefen.canal.CanalEventType;
import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * canal消息监听分发器
 *
 **/
public class CanalMessageListenerDispatcher implements SingleMessageListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(CanalMessageListenerDispatcher.class);

    private final String topic;
    private final String consumerId;
    /**
     * Keyed by each listener's listening() value; a later listener with the same key replaces the
     * earlier one.
     */
    private final Map<String, CanalEventListener<? extends CanalEntity>> listeners = Maps.newHashMap();

    public CanalMessageListenerDispatcher(String topic, String consumerId, CanalEventListener<? extends CanalEntity> ... listeners) {
        this.topic = topic;
        this.consumerId = consumerId;

        if (ArrayUtils.isNotEmpty(listeners)) {
            for (CanalEventListener<? extends CanalEntity> listener : listeners) {
                this.listeners.put(listener.listening(), listener);
            }
        }
    }

    @Override
    public String getTopic() {
        return topic;
    }

    @Override
    public String getConsumerId() {
        return consumerId;
    }

    @Override
    public ConsumeStatus consume(Message message, Object context) {
        byte[] body = message.getBody();
        // An empty body is acknowledged as success, so the message is not redelivered.
        if (ArrayUtils.isEmpty(body)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("[{}] message body has be null.", message.getMsgId());
            }
            return ConsumeStatus.CONSUME_SUCCESS;
        }

        try {
            CanalMessageBody entity = JSONObject.parseObject(body, CanalMessageBody.class);
            // 根据事件名称tags，分发到指定的监听器中执行
            String tags = message.getTags();
            // A tag with no registered listener yields null, which doConsume ignores, so such a
            // message still counts as consumed.
            CanalEventListener<? extends CanalEntity> listener = listeners.get(tags);
            doConsume(entity, listener);
            return ConsumeStatus.CONSUME_SUCCESS;
        } catch (Exception e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("[" + message.getMsgId() + "] message consume fail.", e);
            }
            // Parse or listener failures ask for redelivery instead of dropping the message.
            return ConsumeStatus.RECONSUME_LATER;
        }
    }

    private <T extends CanalEntity> void doConsume(CanalMessageBody entity, CanalEventListener<T> listener) {
        if (null == listener) {
            return;
        }

        CanalEventType canalEventType = entity.getCanalEventType();
        T after = forceConvert(entity.getAfter(), listener);
        T before = forceConvert(entity.getBefore(), listener);

        // Insert and delete both hand the listener the before object; only update passes both the
        // before and after objects.
        if (canalEventType == CanalEventType.INSERT) {
            listener.doInsert(before);
        } else if (canalEventType == CanalEventType.DELETE) {
            listener.doDelete(before);
        } else if (canalEventType == CanalEventType.UPDATE) {
            listener.doUpdate(before, after);
        }
    }


    private <T extends CanalEntity> T forceConvert(Object obj, CanalEventListener<T> listener) {
        // A side that is absent or not a fastjson JSON value converts to null rather than failing.
        if (null != obj && obj instanceof JSON) {
            return JSONObject.toJavaObject((JSON) obj, listener.getEntityClass());
        }
        return null;
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it affect routing.
     */
    public Map<String, CanalEventListener<? extends CanalEntity>> getListeners() {
        return listeners;
    }
}
