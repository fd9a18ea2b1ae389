package com.zennerix.lormefen.integration.autoconfigure.pair;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Binds lormefen.integration.pair.*: the default source bean name (redisPairImpl unless set) and a
 * loading-cache duration in whole minutes, 5 by default.
 */
@ConfigurationProperties(prefix = "lormefen.integration.pair")
public class PairProperties {

    private String defaultSourceBeanName = "redisPairImpl";

    private int loadingCacheDurationInMinutes = 5;

    public String getDefaultSourceBeanName() {
        return defaultSourceBeanName;
    }

    public void setDefaultSourceBeanName(String defaultSourceBeanName) {
        this.defaultSourceBeanName = defaultSourceBeanName;
    }

    public int getLoadingCacheDurationInMinutes() {
        return loadingCacheDurationInMinutes;
    }

    public void setLoadingCacheDurationInMinutes(int loadingCacheDurationInMinutes) {
        this.loadingCacheDurationInMinutes = loadingCacheDurationInMinutes;
    }
}
