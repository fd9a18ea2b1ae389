/*
 * Every minute, sends a batch of 100,000 increment requests to a remote service, each adding a
 * random amount to a random id, and logs progress and total time. The calls run one after another
 * on a scheduler thread, through one RestTemplate with a 10 s read timeout.
 */
package com.zennerix.coding.game.service;

import com.zennerix.coding.game.GameProperties;
import com.zennerix.coding.game.utils.IdGenerator;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class IncrService {

    private static final Logger LOGGER = LoggerFactory.getLogger(IncrService.class);

    private final GameProperties properties;

    private final RestTemplate restTemplate = new RestTemplateBuilder().setConnectTimeout(30000).setReadTimeout(10000).build();

    public IncrService(GameProperties properties) {
        this.properties = properties;
    }

    /**
     * The fixed delay counts from the end of a batch, so batches never overlap and each one starts
     * 60 s after the previous one finishes.
     */
    @Scheduled(initialDelay = 10000, fixedDelay = 60000)
    public void run() {
        long start = System.currentTimeMillis();
        int len = 100000;
        for (int i = 0; i < len; i++) {
            // Only 10,000 distinct ids exist, so the same id is sent many times within one batch.
            String id = IdGenerator.generate();
            // nextInt(100) yields 0 to 99, so each increment is 1 to 100.
            int value = RandomUtils.nextInt(100) + 1;
            incr(id, value);
            // Logs at i = 0, 1000, …, 99000, which gives one hundred progress lines per batch, the
            // last reading 99000/100000.
            if (i % 1000 == 0) {
                LOGGER.info("process {}/{}", i, len);
            }
        }
        LOGGER.info("Finished in {} ms", System.currentTimeMillis() - start);
    }

    private void incr(String id, int value) {
        String incrUrl = properties.getService().getIncrUrl();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        parameters.put("value", value);
        // The reply body is read as a String and discarded, and only the status is checked. The
        // values reach the server only through {id} and {value} placeholders in the configured
        // URL.
        ResponseEntity<String> responseEntity = restTemplate.exchange(incrUrl, HttpMethod.GET, HttpEntity.EMPTY, String.class, parameters);
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            // An exception here ends the whole batch early and skips the final timing log.
            throw new RuntimeException("Service " + incrUrl + " is unavailable!");
        }
    }

}
