package com.zennerix.lormefen.pushable.consumer.test;

import com.zennerix.lormefen.boot.tester.config.TesterProperties;
import com.zennerix.lormefen.boot.tester.mq.CachePushProducer;
import com.zennerix.lormefen.mq.Producer;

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
@SpringBootTest(classes = PushableConsumerStartup.class)
public class PushableConsumerTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    private Producer producer;

    @Test
    public void testerPushReachesThePushableConsumer() throws Exception {
        TesterProperties properties = new TesterProperties();
        properties.setTopic("demo");
        new CachePushProducer(producer, properties).afterPropertiesSet();
        Pattern sentLine = Pattern.compile("(?m)^(\\S+)\tHello 0$");
        Matcher sent = sentLine.matcher("");
        for (int i = 0; i < 100 && !(sent = sentLine.matcher(output.toString())).find(); i++) {
            Thread.sleep(50);
        }
        String expected = "received push " + sent.group(1) + "\tHello 0";
        for (int i = 0; i < 100 && !output.toString().contains(expected); i++) {
            Thread.sleep(50);
        }
        assertTrue(output.toString(), output.toString().contains(expected));
    }
}
