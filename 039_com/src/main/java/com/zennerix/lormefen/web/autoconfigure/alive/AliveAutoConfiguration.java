/*
 * Supplies an AliveController bean through Spring configuration, registered only when the context
 * runs as a web application.
 */
package com.zennerix.lormefen.web.autoconfigure.alive;

import com.zennerix.lormefen.web.AliveController;

import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AliveAutoConfiguration {

    /**
     * The bean is named serverAliveCheckController, after this method.
     */
    @Bean
    @ConditionalOnWebApplication
    public AliveController serverAliveCheckController() {
        return new AliveController();
    }

}
