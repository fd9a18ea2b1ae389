/*
 * Binds settings under the lormefen.id prefix; Lombok supplies accessors.
 */
package com.zennerix.lormefen.id.autoconfigure.redis;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "lormefen.id")
public class IdProperties {

    /**
     * Stays null when unset.
     */
    private String redisAlphanumericIdPk;
}
