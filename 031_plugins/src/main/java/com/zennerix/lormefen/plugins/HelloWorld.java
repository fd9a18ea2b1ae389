/*
 * Exposes three HTTP endpoints under a plugin named hello-world: /hello hands its name argument to
 * the injected HelloWorldService and returns that greeting, while /goodbye and /hi return fixed
 * text without using the service.
 */
package com.zennerix.lormefen.plugins;

import com.zennerix.lormefen.dpl.annotation.Plugin;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Plugin(name = "hello-world", version = "1.0.0")
@RestController
public class HelloWorld {

    @Autowired
    private HelloWorldService helloWorldService;

    @RequestMapping("/hello")
    public String say(String name) {
        // If the request carries no name, the service receives null.
        return helloWorldService.say(name);
    }

    @RequestMapping("/goodbye")
    public String goodbye() {
        return "拜拜了您勒";
    }

    @RequestMapping("/hi")
    public String hi() {
        return "Hi, Good afternoon.";
    }
}
