/*
 * Handles each CustomizerEvent on an executor thread instead of the publisher's, waiting five
 * seconds to imitate slow work before logging one line.
 */
package com.zennerix.lormefen.web.demo.customizer;

import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.Async;

@Configuration
public class CustomizerListener0 implements ApplicationListener<CustomizerEvent> {

    private static final Logger log = LoggerFactory.getLogger(CustomizerListener0.class);

    @Async
    @Override
    @SneakyThrows
    public void onApplicationEvent(CustomizerEvent event) {
        // 模拟耗时操作
        // An interrupt is rethrown unchecked and never reaches the publisher.
        TimeUnit.SECONDS.sleep(5);
        // Reached only after the full sleep, so this line trails the publisher's own log by about
        // five seconds.
        log.info("I'am doing something...");
    }
}
