/*
 * Combines several IP libraries into one lookup, tried in ascending order value, and returns the
 * first result that reports a hit.
 */
package com.zennerix.lormefen.ip.autoconfigure;

import com.zennerix.lormefen.ip.IP;
import com.zennerix.lormefen.ip.IpLibrary;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import org.springframework.core.Ordered;

/**
 * 功能：IP库集合
 *
 */
public class IpLibraries implements IpLibrary {

    private final List<IpLibrary> libraries = Lists.newArrayList();

    public IpLibraries(final IpLibrary... librarys) {
        libraries.addAll(Lists.newArrayList(librarys));
        // Lower order values come first, so a library with order 1 is asked before one with order
        // 5.
        libraries.sort(Comparator.comparingInt(Ordered::getOrder));
    }

    @Override
    public int getOrder() {
        return Ordered.LOWEST_PRECEDENCE;
    }

    @Override
    public IP find(final String ip) {
        for (final IpLibrary library : libraries) {
            // Skipping itself keeps find from recursing forever if this composite was passed among
            // its own libraries.
            if (library.equals(this)) {
                continue;
            }
            final IP rst = library.find(ip);
            if (null != rst && rst.isHit()) {
                return rst;
            }
        }

        // Null also results when no libraries were given.
        return null;
    }

    public void refresh() {
    }
}
