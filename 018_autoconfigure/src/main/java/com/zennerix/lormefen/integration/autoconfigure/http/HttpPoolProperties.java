package com.zennerix.lormefen.integration.autoconfigure.http;

import com.zennerix.lormefen.utils.http.properties.HttpProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds lormefen.integration.http.pool.* to an HttpProperties instance; its own defaults apply when
 * nothing is configured.
 */
@ConfigurationProperties(prefix = "lormefen.integration.http")
public class HttpPoolProperties {

    /**
     * http连接池配置
     */
    private HttpProperties pool = new HttpProperties();

    public HttpProperties getPool() {
        return pool;
    }

    public void setPool(HttpProperties pool) {
        this.pool = pool;
    }
}
