/*
 * Contract for one cipher version: getKey derives a key from the request, and encrypt and decrypt
 * transform text with it; only decrypt declares a checked exception.
 */
package com.zennerix.lormefen.web.util;

import javax.servlet.http.HttpServletRequest;

public interface Encryptor {

    /**
     * 加密模式版本号
     */
    int getVersion();

    /**
     * 获取秘钥
     */
    String getKey(HttpServletRequest request);

    /**
     * 加密
     */
    String encrypt(EncryptContext context);

    /**
     * 解密
     */
    String decrypt(EncryptContext context) throws Exception;
}
