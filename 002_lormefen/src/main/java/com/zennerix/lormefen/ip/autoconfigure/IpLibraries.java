/*
 * Combines several IpLibrary lookups into one, asking them in constructor order and returning the
 * first available result.
 */
package com.zennerix.lormefen.ip.autoconfigure;

import com.zennerix.lormefen.ip.IP;
import com.zennerix.lormefen.ip.IpLibrary;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * IP库
 *
 */
public class IpLibraries implements IpLibrary {

    private final List<IpLibrary> libraries = Lists.newArrayList();

    public IpLibraries(IpLibrary... librarys) {
        libraries.addAll(Lists.newArrayList(librarys));
    }

    @Override
    public IP find(String ip) {
        // The first hit wins: a later library is asked only when earlier ones return null or an
        // unavailable IP. If none qualify, the result is null.
        for (IpLibrary library : libraries) {
            IP rst = library.find(ip);
            if (null != rst && rst.isAvailable()) {
                return rst;
            }
        }

        return null;
    }

    public void refresh() {
        // 不需要做处理
    }

}
