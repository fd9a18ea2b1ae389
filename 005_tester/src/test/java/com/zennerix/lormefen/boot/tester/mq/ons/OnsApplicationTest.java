/*
 * Boots OnsApplication, clears the topic's Redis key and sends one message through OnsProducer. It
 * takes the message id the send printed and waits for OnsListener to print that id with the body.
 */
package com.zennerix.lormefen.boot.tester.mq.ons;

import com.zennerix.lormefen.mq.redis.RedisConst;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import static org.junit.Assert.assertTrue;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = OnsApplication.class)
public class OnsApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private OnsProducer onsProducer;

    @Autowired
    private JedisPool jedisPool;

    @Test
    public void sentMessageReachesOnsListener() throws Exception {
        try (Jedis jedis = jedisPool.getResource()) {
            // Starts from an empty topic key so leftover messages from earlier runs are not
            // consumed during this test.
            jedis.del(RedisConst.key("BXM_LORMEFEN_TEST"));
        }
        onsProducer.send();
        // (?m) makes ^ and $ match at each line, so the first whole line without whitespace is
        // taken as the printed id, e.g. the line "ab12" gives ab12.
        Matcher sent = Pattern.compile("(?m)^(\\S+)$").matcher(output.toString());
        assertTrue(output.toString(), sent.find());
        // Matches OnsListener's format: prefix, message id, a tab, then the body.
        String expected = "OnsListener:" + sent.group(1) + "\tHello lormefen-mq!";
        // Polls up to 100 times at 50 ms, about 5 seconds.
        for (int i = 0; i < 100 && !output.toString().contains(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(), output.toString().contains(expected));
    }
}
