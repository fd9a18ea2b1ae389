package com.zennerix.lormefen.integration.distributed;

import java.lang.reflect.Method;

/**
 * 按目标对象与方法提供分布式锁
 */
public interface DistributedLockBus {

    /**
     * @return 方法的锁；方法标注 {@link DisableDistributed} 时返回null
     */
    DistributedLock getLock(Object target, Method method);
}
