package com.zennerix.lormefen.mq.autoconfigure.kafka;

import java.util.Properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * MQ配置
 *
 */
@ConfigurationProperties(prefix = "lormefen")
public class KafkaProperties {
    /**
     * Filled from lormefen.kafka.* keys; starts empty when nothing is configured.
     */
    private Properties kafka = new Properties();

    public Properties getKafka() {
        return kafka;
    }

    public void setKafka(Properties kafka) {
        this.kafka = kafka;
    }
}
