package com.zennerix.stubs.dpl;

import com.zennerix.lormefen.dpl.test.common.DemoRequest;
import com.zennerix.lormefen.dpl.test.common.DemoService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Stand-in for the lormefen-dpl plug-in host, which is not in the project: it starts a web
 * application holding the plug-in classes (031_plugins, 032_demo) and calls DemoService once.
 */
@SpringBootApplication(scanBasePackages = "com.zennerix.lormefen.plugins")
public class PluginHost {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(PluginHost.class, args);
        System.out.println(context.getBean(DemoService.class).handle(new DemoRequest()).getName());
    }
}
