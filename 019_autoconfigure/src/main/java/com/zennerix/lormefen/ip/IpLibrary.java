/*
 * A lookup source for IP results, ranked through Spring's Ordered contract.
 */
package com.zennerix.lormefen.ip;

import org.springframework.core.Ordered;

/**
 * IP库，按顺序查询
 */
public interface IpLibrary extends Ordered {

    IP find(String ip);
}
