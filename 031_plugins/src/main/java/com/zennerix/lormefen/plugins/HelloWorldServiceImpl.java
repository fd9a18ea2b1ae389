/*
 * Builds the greeting by prefixing "hello " to the name, so a null name yields "hello null".
 */
package com.zennerix.lormefen.plugins;

import org.springframework.stereotype.Service;

@Service
public class HelloWorldServiceImpl implements HelloWorldService {

    @Override
    public String say(String name) {
        return "hello " + name;
    }
}
