/*
 * Runs the demo application on a random port, with the logging filter writing into an in-memory
 * RecordingWriter, a 5-byte body limit, and excludes for the /get/skip prefix and for PUT. Each
 * test clears the recorded list, sends real HTTP requests and polls until the records settle,
 * because records can arrive after the response, then checks the fields the filter filled in. The
 * last test starts a bare web context and expects startup to fail when the named writer class has
 * no bean.
 */
package com.zennerix.lormefen.logging.demo;

import com.zennerix.lormefen.logging.Logging;
import com.zennerix.lormefen.logging.LoggingWriter;
import com.zennerix.lormefen.logging.autoconfigure.LoggerLoggingWriterAutoConfigure;
import com.zennerix.lormefen.logging.autoconfigure.LoggingAutoConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The writer property names the nested class in binary form, with $, which class loading by name
 * needs.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "lormefen.logging.writer=com.zennerix.lormefen.logging.demo.LoggingFilterTest$RecordingWriter",
        "lormefen.logging.payload-byte-max-length=5",
        "lormefen.logging.exclude-request-uri-prefix=/get/skip",
        "lormefen.logging.exclude-request-method=PUT"})
public class LoggingFilterTest {

    public static class RecordingWriter implements LoggingWriter {
        /**
         * A thread-safe list, because server threads add records while the test thread reads them.
         */
        final List<Logging> records = new CopyOnWriteArrayList<>();

        @Override
        public void write(Logging logging) {
            records.add(logging);
        }
    }

    // Supplies the writer bean that the writer property points at, plus an endpoint that always
    // throws.
    @TestConfiguration
    @RestController
    static class Config {
        @Bean
        RecordingWriter recordingWriter() {
            return new RecordingWriter();
        }

        @GetMapping("/boom")
        public String boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private RecordingWriter writer;

    @Before
    public void clear() {
        writer.records.clear();
    }

    @Test
    public void eachRequestWritesOneRecord() throws Exception {
        assertEquals("k1=v1", rest.getForObject("/get/k1?value=v1", String.class));
        assertEquals("hello body", rest.postForObject("/post", "hello body", String.class));
        awaitRecords(2);
        Logging get = writer.records.get(0);
        assertEquals("GET", get.getMethod());
        assertEquals("/get/k1", get.getPath());
        assertEquals("value=v1", get.getQueryString());
        assertArrayEquals(new String[]{"v1"}, get.getParams().get("value"));
        assertEquals("k1=v1", get.getResponseBody());
        assertTrue(get.isSuccess());
        Logging post = writer.records.get(1);
        // "hello body" is cut to its first 5 bytes, "hello", in both directions, even though the
        // client received the full echo.
        assertEquals("hello", post.getRequestBody());
        assertEquals("hello", post.getResponseBody());
    }

    @Test
    public void excludedPrefixOrMethodWritesNothingAndFailuresAreRecorded() throws Exception {
        rest.getForObject("/get/skip", String.class);
        rest.put("/post", "x");
        // PUT is excluded by method and /get/skip by prefix, so neither request writes a record.
        awaitRecords(0);

        // This request is expected to be recorded as unsuccessful. The /boom record is
        // unsuccessful too and carries the stack trace with the exception message.
        rest.getForObject("/getForRequestParam", String.class);
        rest.getForObject("/boom", String.class);
        awaitRecords(2);
        assertFalse(writer.records.get(0).isSuccess());
        assertFalse(writer.records.get(1).isSuccess());
        assertTrue(writer.records.get(1).getThrowable().contains("boom"));
    }

    private void awaitRecords(int count) throws InterruptedException {
        // Polls up to 100 times at 20 ms for the count, then waits 100 ms more so that any surplus
        // record would show up before the exact count is checked. For a count of 0 only the extra
        // wait applies.
        for (int i = 0; i < 100 && writer.records.size() < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(count, writer.records.size());
    }

    @Test
    public void unknownWriterClassFailsStartup() {
        // Only the two auto-configurations load and no RecordingWriter bean exists, so naming it
        // as the writer must make the context fail.
        new WebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(LoggingAutoConfiguration.class, LoggerLoggingWriterAutoConfigure.class))
                .withPropertyValues("lormefen.logging.enable=true",
                        "lormefen.logging.writer=com.zennerix.lormefen.logging.demo.LoggingFilterTest$RecordingWriter")
                .run(context -> assertThat(context).hasFailed());
    }
}
