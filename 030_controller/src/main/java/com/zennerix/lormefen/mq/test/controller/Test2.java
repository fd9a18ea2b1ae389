/*
 * Logs from its constructor when Spring instantiates this service. The init and destroy methods
 * just log a fixed message when called.
 */
package com.zennerix.lormefen.mq.test.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Test2 {
    private static final Logger log = LoggerFactory.getLogger(Test2.class);
    public Test2(){
        log.info("test2  @Service  init ");
    }
    public void destroy() throws Exception {
        log.info("Test2 destroy");
    }
    public void init() throws Exception {
        log.info("Test2 init");
    }
}
