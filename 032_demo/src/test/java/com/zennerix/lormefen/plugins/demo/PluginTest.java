/*
 * Boots a host application that scans the plugins package. It checks through MockMvc that the
 * plugin endpoints answer with their fixed texts, and that the injected DemoService answers with
 * the expected name.
 */
package com.zennerix.lormefen.plugins.demo;

import com.zennerix.lormefen.dpl.test.common.DemoRequest;
import com.zennerix.lormefen.dpl.test.common.DemoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = PluginTest.Host.class)
@AutoConfigureMockMvc
public class PluginTest {

    /**
     * Scanning the parent plugins package picks up components from every package below it.
     */
    @SpringBootApplication(scanBasePackages = "com.zennerix.lormefen.plugins")
    static class Host {
    }

    @Autowired
    private MockMvc mvc;

    @Autowired
    private DemoService demoService;

    @Test
    public void pluginEndpointsAnswer() throws Exception {
        // The name parameter is echoed back after "hello ".
        mvc.perform(get("/hello").param("name", "bob")).andExpect(content().string("hello bob"));
        mvc.perform(get("/goodbye")).andExpect(content().string("拜拜了您勒"));
        mvc.perform(get("/hi")).andExpect(content().string("Hi, Good afternoon."));
    }

    @Test
    public void demoServiceAnswersItsName() {
        // A bare DemoRequest is enough for the service to answer with its fixed name.
        assertEquals("Hello, lormefen-dpl 2!", demoService.handle(new DemoRequest()).getName());
    }
}
