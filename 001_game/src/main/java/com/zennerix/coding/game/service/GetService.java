/*
 * Polls a remote service once a second for the value stored under a random id, and logs that value
 * with the round-trip time. The scheduled run method picks the id and times the call, while get
 * builds the request from the configured URL. Both use one RestTemplate with a 30 s connect
 * timeout and a 1 s read timeout.
 */
package com.zennerix.coding.game.service;

import com.zennerix.coding.game.GameProperties;
import com.zennerix.coding.game.utils.IdGenerator;

import java.util.HashMap;
import java.util.Map;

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
public class GetService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetService.class);

    private final GameProperties properties;

    private final RestTemplate restTemplate = new RestTemplateBuilder().setConnectTimeout(30000).setReadTimeout(1000).build();

    public GetService(GameProperties properties) {
        this.properties = properties;
    }

    /**
     * The first run comes 10 s after startup, and each later run starts 1 s after the previous one
     * ends, so a slow call pushes later polls back instead of overlapping them.
     */
    @Scheduled(initialDelay = 10000, fixedDelay = 1000)
    public void run() {
        long start = System.currentTimeMillis();
        String id = IdGenerator.generate();
        Integer sum = get(id);
        LOGGER.info("{} return sum is {} in {} ms", id, sum, System.currentTimeMillis() - start);
    }

    private Integer get(String id) {
        String getUrl = properties.getService().getGetUrl();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("id", id);
        // The id is passed as a URI template variable, so it reaches the server only if the
        // configured URL contains an {id} placeholder.
        ResponseEntity<Integer> responseEntity = restTemplate.exchange(getUrl, HttpMethod.GET, HttpEntity.EMPTY, Integer.class, parameters);
        // RestTemplate's default handler already throws on 4xx and 5xx replies, so this check
        // catches other non-200 codes. An empty body returns null, which is then logged as the
        // sum.
        if (responseEntity.getStatusCode() != HttpStatus.OK) {
            throw new RuntimeException("Service " + getUrl + " is unavailable!");
        }
        return responseEntity.getBody();
    }
}
