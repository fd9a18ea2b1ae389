/*
 * Indexes the given encryptors by getVersion. When two share a version, the later argument wins,
 * because HashMap.put replaces the earlier entry.
 */
package com.zennerix.lormefen.web.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 按加密模式版本号提供 Encryptor
 */
public class EncryptorFactory {

    private final Map<Integer, Encryptor> encryptors = new HashMap<>();

    public EncryptorFactory(Encryptor... encryptors) {
        for (Encryptor encryptor : encryptors) {
            this.encryptors.put(encryptor.getVersion(), encryptor);
        }
    }

    /**
     * 不支持的版本返回null
     */
    public Encryptor get(int cipherVersion) {
        // The int is boxed to an Integer key; a version that was never registered gives null.
        return encryptors.get(cipherVersion);
    }
}
