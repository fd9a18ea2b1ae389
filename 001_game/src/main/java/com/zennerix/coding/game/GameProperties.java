package com.zennerix.coding.game;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from game.service.*: URL templates with {id} and {value} placeholders.
 */
@Data
@ConfigurationProperties(prefix = "game")
public class GameProperties {

    private Service service = new Service();

    @Data
    public static class Service {

        private String getUrl;

        private String incrUrl;
    }
}
