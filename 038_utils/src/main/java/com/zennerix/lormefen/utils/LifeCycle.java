/*
 * Base class whose public init and destroy only call the subclass hooks doInit and doDestroy.
 */
package com.zennerix.lormefen.utils;

/**
 * 生命周期：init 执行 doInit，destroy 执行 doDestroy
 */
public abstract class LifeCycle {

    public void init() {
        doInit();
    }

    public void destroy() {
        doDestroy();
    }

    protected abstract void doInit();

    protected abstract void doDestroy();
}
