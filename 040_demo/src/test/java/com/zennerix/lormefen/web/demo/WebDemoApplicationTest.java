/*
 * Boots WebDemoApplication on a random port and calls /alive expecting "ok". It then checks
 * captured output for the startup markers and the customizer event. Within 20 seconds it expects
 * exactly ten occurrences of the async listeners' message.
 */
package com.zennerix.lormefen.web.demo;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.client.RestTemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebDemoApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Test
    public void answersAliveAndRunListenerPublishesToTheAsyncListeners() throws Exception {
        try (ConfigurableApplicationContext context =
                     SpringApplication.run(WebDemoApplication.class, "--server.port=0")) {
            String port = context.getEnvironment().getProperty("local.server.port");
            assertEquals("ok", new RestTemplate().getForObject("http://127.0.0.1:" + port + "/alive", String.class));

            String log = output.toString();
            assertTrue(log.contains("-----contextLoaded"));
            assertTrue(log.contains("-----running"));
            assertTrue(log.contains("==========> com.zennerix.lormefen.web.demo.customizer.CustomizerEvent"));
            long deadline = System.currentTimeMillis() + 20000;
            // Polls every 200 ms until ten messages appear or the 20-second deadline passes; the
            // following assert also fails if more than ten appear.
            while (count(output.toString(), "I'am doing something...") < 10 && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(10, count(output.toString(), "I'am doing something..."));
        }
    }

    private static int count(String text, String part) {
        // Splits on the quoted literal with limit -1, so trailing empty pieces are kept; the
        // number of pieces minus one is the count. For example "xAyA" split on "A" gives 3 pieces,
        // so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
