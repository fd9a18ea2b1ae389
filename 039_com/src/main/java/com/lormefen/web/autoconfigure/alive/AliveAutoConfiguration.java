/*
 * Exposes the liveness controller as a bean, created only when the application context is a web
 * application, so non-web applications get no /alive endpoint.
 */
package com.lormefen.web.autoconfigure.alive;

import com.zennerix.lormefen.web.AliveController;

import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AliveAutoConfiguration {

    /**
     * The bean method name serves as the bean name.
     */
    @Bean
    @ConditionalOnWebApplication
    public AliveController serverAliveCheckController() {
        return new AliveController();
    }

}
