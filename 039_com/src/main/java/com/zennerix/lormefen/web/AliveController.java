/*
 * Answers any HTTP method on /alive with the plain body "ok", giving a simple check that the
 * server responds.
 */
package com.zennerix.lormefen.web;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 存活检测
 */
@RestController
public class AliveController {

    @RequestMapping("/alive")
    public String test() {
        return "ok";
    }

}
