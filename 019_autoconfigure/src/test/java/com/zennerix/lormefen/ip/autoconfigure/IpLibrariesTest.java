/*
 * Checks that IpLibraries asks its libraries by ascending order and returns the first hit; each
 * stub library records its order in a shared list when asked.
 */
package com.zennerix.lormefen.ip.autoconfigure;

import com.zennerix.lormefen.ip.IP;
import com.zennerix.lormefen.ip.IpLibrary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class IpLibrariesTest {

    private final List<Integer> asked = new ArrayList<>();

    private IpLibrary library(int order, IP answer) {
        return new IpLibrary() {
            public IP find(String ip) {
                asked.add(order);
                return answer;
            }

            public int getOrder() {
                return order;
            }
        };
    }

    @Test
    public void asksInOrderAndTheFirstHitWins() {
        IP hit = () -> true;
        // The libraries are passed out of order. Order 0 answers null and order 1 a miss, so both
        // are passed over. Order 2 hits, and order 3 is never asked.
        IpLibraries libraries = new IpLibraries(library(3, () -> true), library(2, hit), library(1, () -> false), library(0, null));
        assertSame(hit, libraries.find("1.2.3.4"));
        assertEquals("[0, 1, 2]", asked.toString());
    }

    @Test
    public void noHitIsNull() {
        assertNull(new IpLibraries(library(1, () -> false)).find("1.2.3.4"));
        // With no libraries at all the result is null as well.
        assertNull(new IpLibraries().find("1.2.3.4"));
    }
}
