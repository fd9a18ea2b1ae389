/*
 * Reads canal row changes through its CanalClient base and republishes each one as a queue message
 * instead of handling it locally. The constructor starts the producer and consumer if needed. It
 * then copies the listeners from the consumer's CanalMessageListenerDispatcher into the base
 * client, so both ends share the same listening() keys. The doInsert, doUpdate and doDelete
 * overrides convert row columns to the listener's entity and wrap it in a CanalMessageBody with
 * the event type. sendMessage then publishes that body as JSON on the topic, tagged with the
 * listener's key, which the dispatcher later uses to pick the listener.
 */
package com.zennerix.lormefen.canal.mq;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.otter.canal.protocol.CanalEntry;
import com.zennerix.lormefen.canal.CanalClient;
import com.zennerix.lormefen.canal.CanalEntity;
import com.zennerix.lormefen.canal.CanalEventListener;
import com.zennerix.lormefen.canal.CanalEventType;
import com.zennerix.lormefen.mq.Consumer;
import com.zennerix.lormefen.mq.Listener;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.Producer;
import com.zennerix.lormefen.mq.SendException;
import com.zennerix.lormefen.mq.SendResult;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * canal的消息队列客户端，不依赖spring环境
 *
 **/
public class CanalMessageQueueClient extends CanalClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(CanalMessageQueueClient.class);

    private final Producer producer;
    private final Consumer consumer;
    private final String topic;

    public CanalMessageQueueClient(Producer producer, Consumer consumer, String topic, String zkServers, String destination) {
        // Delegates with a null username and password.
        this(producer, consumer, topic, zkServers, destination, null, null);
    }

    public CanalMessageQueueClient(Producer producer, Consumer consumer, String topic, String zkServers, String destination, String username, String password) {
        super(zkServers, destination, username, password);
        this.producer = producer;
        this.consumer = consumer;
        this.topic = topic;

        // Starts each side only if it is not running yet, so the client can publish as soon as it
        // is built.
        if (!producer.isStarted()) {
            producer.start();
        }
        if (!consumer.isStarted()) {
            consumer.start();
        }

        Listener messageListener = consumer.getMessageListener();
        // Without a dispatcher there is no listener set to share, so construction fails
        // immediately.
        if (!(messageListener instanceof CanalMessageListenerDispatcher)) {
            throw new RuntimeException("This message listener must be instance CanalMessageListenerDispatcher for the consumer.");
        }
        super.addListeners(((CanalMessageListenerDispatcher) messageListener).getListeners());
    }

    @Override
    public void addListener(CanalEventListener<? extends CanalEntity> listener) {
        // Listeners can only come from the dispatcher, which keeps the keys registered here
        // identical to the ones used to route consumed messages.
        throw new UnsupportedOperationException("Please use com.zennerix.lormefen.canal.mq.CanalMessageListenerDispatcher#(String, CanalEventListener<? extends CanalEntity>)");
    }

    @Override
    protected <T extends CanalEntity> void doDelete(List<CanalEntry.Column> columns, CanalEventListener<T> listener) {
        T object = convert(columns, listener);
        // Rows that convert to null produce no message.
        if (null == object) {
            return;
        }

        CanalMessageBody entity = new CanalMessageBody(CanalEventType.DELETE, object, null);
        sendMessage(listener, entity);
    }

    @Override
    protected <T extends CanalEntity> void doInsert(List<CanalEntry.Column> columns, CanalEventListener<T> listener) {
        T object = convert(columns, listener);
        if (null == object) {
            return;
        }

        CanalMessageBody entity = new CanalMessageBody(CanalEventType.INSERT, object, null);
        sendMessage(listener, entity);
    }

    @Override
    protected <T extends CanalEntity> void doUpdate(List<CanalEntry.Column> before, List<CanalEntry.Column> after, CanalEventListener<T> listener) {
        T beforeObj = convert(before, listener);
        // An update is sent only when both the before and the after rows convert; if either is
        // null, nothing is published.
        if (null == beforeObj) {
            return;
        }
        T afterObj = convert(after, listener);
        if (null == afterObj) {
            return;
        }

        CanalMessageBody entity = new CanalMessageBody(CanalEventType.UPDATE, beforeObj, afterObj);
        sendMessage(listener, entity);
    }

    private <T extends CanalEntity> void sendMessage(CanalEventListener<T> listener, CanalMessageBody entity) {
        try {
            Message message = new Message();
            message.setTopic(topic);
            // The tag is the listener's key: a listener returning "user" sends tag "user", which
            // the dispatcher looks up to find the same listener.
            message.setTags(listener.listening());
            message.setBody(JSONObject.toJSONBytes(entity));
            SendResult result = producer.send(message);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("message [{}] send successful", result.getMsgId());
            }
        } catch (SendException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("send:", e);
            }

            // Rethrown unchecked, so the failure reaches the caller of the do* hook instead of
            // ending at the log.
            throw new RuntimeException("send:", e);
        }
    }
}
