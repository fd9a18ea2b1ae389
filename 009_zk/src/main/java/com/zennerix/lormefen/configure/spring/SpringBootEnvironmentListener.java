/*
 * Reacts to three events in turn. When the environment is prepared, it builds the loader once and
 * adds one property source per key. When the application is prepared, it hands the context to the
 * refresher. When the context closes, it destroys the loader.
 */
package com.zennerix.lormefen.configure.spring;

import com.zennerix.lormefen.configure.loader.AbstractCacheEnvironmentLoader;
import com.zennerix.lormefen.configure.loader.zk.ZooKeeperEnvironmentLoader;
import com.zennerix.lormefen.configure.update.ConfigureRefresher;

import org.springframework.boot.context.event.ApplicationEnvironmentPreparedEvent;
import org.springframework.boot.context.event.ApplicationPreparedEvent;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * 添加到 SpringApplication 的监听器：按 lormefen.configure.zk.address 与 lormefen.configure.zk.keys（逗号分隔的节点路径）
 * 从ZooKeeper加载属性，以 userRemoteDefinedProperties:节点路径 为名加入环境，节点变更即时生效并发布 UpdateEvent
 */
public class SpringBootEnvironmentListener implements ApplicationListener<ApplicationEvent> {

    public static final String ADDRESS = "lormefen.configure.zk.address";
    public static final String KEYS = "lormefen.configure.zk.keys";
    public static final String SOURCE_NAME_PREFIX = "userRemoteDefinedProperties:";

    private final ConfigureRefresher configureRefresher = new ConfigureRefresher();

    private AbstractCacheEnvironmentLoader loader;

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        // The null check lets only the first environment-prepared event build a loader.
        if (event instanceof ApplicationEnvironmentPreparedEvent && null == loader) {
            ConfigurableEnvironment environment = ((ApplicationEnvironmentPreparedEvent) event).getEnvironment();
            String address = environment.getProperty(ADDRESS);
            // The comma-separated value converts to an array, so "/a,/b" becomes ["/a", "/b"].
            String[] keys = environment.getProperty(KEYS, String[].class);
            // Both settings are required; without either, the environment stays unchanged and the
            // close branch has nothing to destroy.
            if (null == address || null == keys) {
                return;
            }
            loader = new ZooKeeperEnvironmentLoader(address, keys, configureRefresher);
            for (String key : keys) {
                // Each addFirst goes in front of the last one, so with keys /a,/b the /b source is
                // consulted first. loader.get loads the values right away, and later reloads
                // change that same object, so the source reflects them.
                environment.getPropertySources().addFirst(new PropertiesPropertySource(SOURCE_NAME_PREFIX + key, loader.get(key)));
            }
        } else if (event instanceof ApplicationPreparedEvent) {
            configureRefresher.setContext(((ApplicationPreparedEvent) event).getApplicationContext());
        } else if (event instanceof ContextClosedEvent && null != loader) {
            loader.destroy();
            // Cleared so a later environment-prepared event can build a new loader.
            loader = null;
        }
    }
}
