package com.zennerix.lormefen.ip;

/**
 * IP库的查询结果
 */
public interface IP {

    /**
     * 是否命中
     */
    boolean isHit();
}
