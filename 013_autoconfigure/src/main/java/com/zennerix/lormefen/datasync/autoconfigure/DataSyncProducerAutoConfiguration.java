package com.zennerix.lormefen.datasync.autoconfigure;

import com.zennerix.lormefen.datasync.server.DataSyncProducer;
import com.zennerix.lormefen.datasync.server.DefaultDataSyncProducer;
import com.zennerix.lormefen.datasync.server.sync.SyncController;
import com.zennerix.lormefen.datasync.source.SourceController;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;

/**
 * Loads only when SyncController and SourceController are on the classpath and
 * lormefen.datasync.server is true; without the property no producer bean exists.
 */
@ConditionalOnClass(value = {SyncController.class, SourceController.class})
@ConditionalOnProperty(value = "lormefen.datasync.server", havingValue = "true")
public class DataSyncProducerAutoConfiguration {

    // Both controllers must already be beans, or startup fails.
    @Bean
    public DataSyncProducer dataSyncProducer(SyncController syncController, SourceController sourceController) {
        return new DefaultDataSyncProducer(syncController, sourceController);
    }
}
