/*
 * A Spring REST controller whose three endpoints each echo their input back as a 200 OK string
 * response, for trying out request handling.
 */
package com.zennerix.lormefen.logging.demo;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 *  测试的例子
 * </p>
 **/
@RestController
public class DemoController {

    /**
     * Returns the raw request body unchanged.
     */
    @PostMapping("/post")
    public ResponseEntity<String> post(@RequestBody String data) {
        return ResponseEntity.ok(data);
    }

    /**
     * Because value has no annotation, Spring binds it as an optional query parameter:
     * /get/a?value=b returns "a=b", and omitting value returns "a=null".
     */
    @GetMapping("/get/{key}")
    public ResponseEntity<String> get(@PathVariable("key") String key, String value) {
        return ResponseEntity.ok(key + "=" + value);
    }

    /**
     * The id query parameter is required, so a request without it is rejected before this method
     * runs.
     */
    @GetMapping("/getForRequestParam")
    public ResponseEntity<String> get(@RequestParam("id") String param) {
        return ResponseEntity.ok(param);
    }

}
