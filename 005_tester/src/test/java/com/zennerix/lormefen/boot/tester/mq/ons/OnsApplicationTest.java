package com.zennerix.lormefen.boot.tester.mq.ons;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertTrue;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = OnsApplication.class)
public class OnsApplicationTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private OnsProducer onsProducer;

    @Test
    public void sentMessageReachesOnsListener() throws Exception {
        onsProducer.send();
        Pattern received = Pattern.compile("(?m)^OnsListener:(\\S+)\tHello lormefen-mq!$");
        Matcher matcher = received.matcher("");
        for (int i = 0; i < 100 && !(matcher = received.matcher(output.toString())).find(); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(), Pattern.compile("(?m)^" + matcher.group(1) + "$").matcher(output.toString()).find());
    }
}
