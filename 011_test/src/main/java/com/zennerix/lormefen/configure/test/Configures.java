/*
 * Holds one string value; Lombok adds getter, equality and toString, but no setter.
 */
package com.zennerix.lormefen.configure.test;

import lombok.Data;

@Data
public class Configures {
    private final String demo;

    public Configures(String demo){
        this.demo = demo;
    }
}
