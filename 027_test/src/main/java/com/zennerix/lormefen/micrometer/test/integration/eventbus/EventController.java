/*
 * Exposes /event/post, which hands two events to the optional EventPark bean and replies OK.
 */
package com.zennerix.lormefen.micrometer.test.integration.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventPark;

import java.util.EventObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/event")
public class EventController {

    @Autowired(required = false)
    private EventPark eventPark;

    @RequestMapping("/post")
    public String post() {
        // The plain EventObject is posted before the CustomEvent, and both use the controller as
        // source.
        eventPark.post(new EventObject(this));
        eventPark.post(new CustomEvent(this));
        return "OK";
    }

}
