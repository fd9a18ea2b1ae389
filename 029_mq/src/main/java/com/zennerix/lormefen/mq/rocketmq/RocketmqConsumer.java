/*
 * Adapts a RocketMQ push consumer to the Consumer interface for one listener's topic. The
 * constructor creates and configures the DefaultMQPushConsumer with a group, name server and
 * broker address aliases; start then subscribes, registers a concurrent callback and starts the
 * consumer. The callback turns a single delivered MessageExt into a Message, calls the listener
 * and maps its status back to RocketMQ's. The started flag is set only after a successful start
 * and cleared by doDestroy.
 */
package com.zennerix.lormefen.mq.rocketmq;

import com.zennerix.lormefen.mq.ConsumeStatus;
import com.zennerix.lormefen.mq.Consumer;
import com.zennerix.lormefen.mq.Message;
import com.zennerix.lormefen.mq.SingleMessageListener;
import com.zennerix.lormefen.utils.LifeCycle;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.message.MessageExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  rocketmq的消费者
 */
public class RocketmqConsumer extends LifeCycle implements Consumer {

    private static final Logger LOGGER = LoggerFactory.getLogger(RocketmqConsumer.class);

    private final DefaultMQPushConsumer consumer;
    private final AtomicBoolean started = new AtomicBoolean(false);

    private final String namesrvAddr;
    private SingleMessageListener messageListener;
    private final String consumerGroup;
    /**
     * Tag filter for the subscription; it takes effect only if set before start, since doInit
     * reads it once.
     */
    private String subExpression;


    public RocketmqConsumer(String namesrvAddr, SingleMessageListener messageListener) {
        // Uses the group name "consumer" and no broker address aliases.
        this(namesrvAddr, messageListener, "consumer", new HashMap<>());
    }

    public RocketmqConsumer(String namesrvAddr, SingleMessageListener messageListener, String consumerGroup, Map<String,
            String> brokerAddrAlias) {
        this.namesrvAddr = namesrvAddr;
        this.messageListener = messageListener;
        this.consumerGroup = consumerGroup;
        // 使用 ConsumerGroupName 创建一个消费者实例
        this.consumer = new DefaultMQPushConsumer(consumerGroup);
        // 设置 NameServer 的地址
        consumer.setNamesrvAddr(namesrvAddr);
        // 依据不同的规则使用转换 Broker 的 ip实现
        consumer.setBrokerAddrAlias(brokerAddrAlias);

        // The field has no initializer and is not yet assigned here, so this always sets "*";
        // setSubExpression is the only way to narrow it.
        if (StringUtils.isBlank(subExpression)) {
            // 默认接收所有 Tags
            subExpression = "*";
        }
    }

    protected void doInit() {
        try {
            // A blank topic throws IllegalArgumentException, which the catch below does not take,
            // before anything is subscribed.
            Preconditions.checkArgument(StringUtils.isNotBlank(messageListener.getTopic()), "topic must has not blank!");
            // 按 subExpression 订阅指定Topic下的 Tag
            consumer.subscribe(messageListener.getTopic(), subExpression);

            // 在这个重写方法中，接收消息，并完成业务处理逻辑。
            consumer.registerMessageListener(new MessageListenerConcurrently() {
                @Override
                public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs, ConsumeConcurrentlyContext context) {
                    if (CollectionUtils.isEmpty(msgs)) {
                        return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
                    }
                    // A batch of two or more is returned whole for later redelivery and never
                    // reaches the listener, so only single-message deliveries are processed.
                    if (msgs.size() > 1) {
                        if (LOGGER.isWarnEnabled()) {
                            LOGGER.warn("Unsupported batch messages!!");
                        }
                        return ConsumeConcurrentlyStatus.RECONSUME_LATER;
                    }
                    // Copies only id, body, tags, topic and flag; other MessageExt fields do not
                    // reach the listener.
                    Message msg = new Message();
                    MessageExt messageExt = msgs.get(0);
                    msg.setMsgId(messageExt.getMsgId());
                    msg.setBody(messageExt.getBody());
                    msg.setTags(messageExt.getTags());
                    msg.setTopic(messageExt.getTopic());
                    msg.setFlag(messageExt.getFlag());
                    // 推送消息到客户端
                    ConsumeStatus status = messageListener.consume(msg, context);
                    // Every status other than CONSUME_SUCCESS, RECONSUME_LATER included, asks
                    // RocketMQ to redeliver; a null status would throw NullPointerException in the
                    // switch.
                    switch (status) {
                        case CONSUME_SUCCESS:
                            return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
                        default:
                            return ConsumeConcurrentlyStatus.RECONSUME_LATER;
                    }
                }
            });

            // 消费者对象在使用之前必须要调用 start 初始化对象。
            consumer.start();

            started.set(true);
        } catch (MQClientException e) {
            // The checked client error is rethrown unchecked, and started stays false.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void doDestroy() {
        // Unlike shutdown, this also clears started, so isStarted turns false.
        shutdown();
        started.set(false);
    }

    @Override
    public void suspend() {
        if (null != consumer) {
            consumer.suspend();
        }
    }

    @Override
    public void shutdown() {
        if (null != consumer) {
            consumer.shutdown();
        }
    }

    @Override
    public void start() {
        doInit();
    }

    @Override
    public boolean isStarted() {
        // True only between a successful doInit and doDestroy; calling shutdown directly leaves it
        // true.
        return this.started.get();
    }

    public String getConsumerGroup() {
        return consumerGroup;
    }

    public String getSubExpression() {
        return subExpression;
    }

    public void setSubExpression(String subExpression) {
        this.subExpression = subExpression;
    }

    public DefaultMQPushConsumer getConsumer() {
        return consumer;
    }

    public String getNamesrvAddr() {
        return namesrvAddr;
    }

    @Override
    public SingleMessageListener getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(SingleMessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
