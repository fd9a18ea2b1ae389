package com.zennerix.lormefen.cache.refresh;

/**
 * 刷新请求
 */
public abstract class Request {
}
