/*
 * Holds the text and key for one Encryptor call; each setter returns this, so both can be set in
 * one chained expression.
 */
package com.zennerix.lormefen.web.util;

public class EncryptContext {
    private String content;
    private String key;

    public String getContent() {
        return content;
    }

    public EncryptContext setContent(String content) {
        this.content = content;
        return this;
    }

    public String getKey() {
        return key;
    }

    public EncryptContext setKey(String key) {
        this.key = key;
        return this;
    }
}
