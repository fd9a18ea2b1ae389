/*
 * Starts the application on a random port, triggers /event/post, and reads the captured console
 * output to check which listener consumed which event type.
 */
package com.zennerix.lormefen.micrometer.test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;

@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class MicrometerApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private TestRestTemplate rest;

    private List<String> consumed() {
        // Keeps the lines containing " consumed ", takes the text after the last ": " as the
        // message, and sorts the messages so that the listeners' run order does not matter.
        return Arrays.stream(output.toString().split("\n")).filter(line -> line.contains(" consumed "))
                .map(line -> line.substring(line.lastIndexOf(": ") + 2).trim()).sorted().collect(Collectors.toList());
    }

    @Test
    public void postReachesTheListenersOfEachEventType() throws Exception {
        assertEquals("OK", rest.getForObject("/event/post", String.class));
        // Waits up to 100 times 100 ms for five lines, then 300 ms more so that any extra delivery
        // would also be counted.
        for (int i = 0; i < 100 && consumed().size() < 5; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        // Three listeners get CustomEvent and two of them also get EventObject, five lines in all.
        assertEquals(Arrays.asList("CustomEventListener consumed CustomEvent", "DelayEventListener consumed CustomEvent",
                "DelayEventListener consumed EventObject", "SimpleEventListener consumed CustomEvent",
                "SimpleEventListener consumed EventObject"), consumed());
    }
}
