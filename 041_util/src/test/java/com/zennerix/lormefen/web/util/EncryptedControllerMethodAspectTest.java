/*
 * Boots a small Spring MVC app that registers EncryptedControllerMethodAspect with an
 * EncryptorFactory holding AesEncryptor, and posts to it through MockMvc. Each request carries a
 * sign header, an AES-encrypted message parameter and cipher version 2. The tests check that JSON
 * and PARAMS plaintexts both bind to Form, including the nested inner.city, and that responses
 * come back encrypted. They also check that a 201 answer from the params endpoint is sent as plain
 * JSON, and that an undecryptable message gets 400 with an empty body.
 */
package com.zennerix.lormefen.web.util;

import com.zennerix.lormefen.web.util.aes.AesEncryptor;

import lombok.Data;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@RunWith(SpringRunner.class)
@SpringBootTest
@AutoConfigureMockMvc
public class EncryptedControllerMethodAspectTest {

    private static final String SIGN = "abc123";
    private static final String KEY = "321cba";

    @Data
    public static class Form {
        private String name;
        private Inner inner;
    }

    @Data
    public static class Inner {
        private String city;
    }

    @SpringBootApplication
    @RestController
    public static class App {
        @Bean
        public EncryptedControllerMethodAspect encryptedControllerMethodAspect() {
            // Requests send cipher 2, and this is the only encryptor registered, so every lookup
            // in these tests must land on it.
            return new EncryptedControllerMethodAspect(new EncryptorFactory(new AesEncryptor()));
        }

        @PostMapping("/json")
        @Encrypted(model = Form.class, encryptResponseEntity = true)
        public Object json(EncryptedMessage<Form> message) {
            // Returns the object bound from the decrypted plaintext, so the test can compare the
            // round trip field by field.
            return message.getObject();
        }

        @PostMapping("/params")
        @Encrypted(model = Form.class, plaintextFormat = TextFormat.PARAMS, encryptResponseEntity = true)
        public ResponseEntity<Object> params(EncryptedMessage<Form> message) {
            Form form = message.getObject();
            // Answers 201 only for the name "created", so one endpoint yields both an encrypted
            // 200 and a plain 201.
            return ResponseEntity.status("created".equals(form.getName()) ? HttpStatus.CREATED : HttpStatus.OK).body(form);
        }
    }

    @Autowired
    private MockMvc mvc;

    private MvcResult call(String path, String plain) throws Exception {
        // Encrypts the plaintext with KEY on the test side; responses are decrypted with the same
        // KEY.
        return mvc.perform(post(path).header("sign", SIGN)
                .param("message", AesEncryptor.encrypt(plain, KEY)).param("cipher", "2")).andReturn();
    }

    @Test
    public void jsonBodyIsBoundAndTheResponseEncrypted() throws Exception {
        MvcResult result = call("/json", "{\"name\":\"a\",\"inner\":{\"city\":\"b\"}}");
        assertEquals("{\"name\":\"a\",\"inner\":{\"city\":\"b\"}}",
                AesEncryptor.decrypt(result.getResponse().getContentAsString(), KEY));
    }

    @Test
    public void paramsBodyIsBoundAndOnlyListedStatusesEncrypted() throws Exception {
        MvcResult ok = call("/params", "name=a&inner.city=b");
        assertEquals("{\"name\":\"a\",\"inner\":{\"city\":\"b\"}}",
                AesEncryptor.decrypt(ok.getResponse().getContentAsString(), KEY));
        MvcResult created = call("/params", "name=created&inner.city=b");
        assertEquals(201, created.getResponse().getStatus());
        // The 201 body is compared as plain JSON with no decryption, so this status was left
        // unencrypted.
        assertEquals("{\"name\":\"created\",\"inner\":{\"city\":\"b\"}}", created.getResponse().getContentAsString());
    }

    @Test
    public void badCiphertextAnswers400() throws Exception {
        // This message parameter is not output of AesEncryptor.encrypt, so decryption fails and
        // the request gets 400 with an empty body.
        mvc.perform(post("/json").header("sign", SIGN).param("message", "bm90LWhleA==").param("cipher", "2"))
                .andExpect(status().isBadRequest()).andExpect(content().string(""));
    }
}
