/*
 * Answers every demo request with the same fixed greeting and never reads the request; Spring
 * registers it as a DemoService bean.
 */
package com.zennerix.lormefen.plugins.demo;

import com.zennerix.lormefen.dpl.test.common.DemoRequest;
import com.zennerix.lormefen.dpl.test.common.DemoResponse;
import com.zennerix.lormefen.dpl.test.common.DemoService;

import org.springframework.stereotype.Service;

@Service
public class BxmDemoService implements DemoService {

    @Override
    public DemoResponse handle(DemoRequest request) {
        // Each call builds a new response, so callers never share one instance.
        DemoResponse response = new DemoResponse();
        response.setName("Hello, lormefen-dpl 2!");
        return response;
    }

}
