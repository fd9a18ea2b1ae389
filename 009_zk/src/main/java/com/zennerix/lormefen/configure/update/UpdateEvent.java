/*
 * Spring application event that carries only its source; ConfigureRefresher publishes it with
 * itself as the source.
 */
package com.zennerix.lormefen.configure.update;

import org.springframework.context.ApplicationEvent;

/**
 * 远程配置已更新
 */
public class UpdateEvent extends ApplicationEvent {

    private static final long serialVersionUID = -1955532475375405712L;

    public UpdateEvent(Object source) {
        super(source);
    }
}
