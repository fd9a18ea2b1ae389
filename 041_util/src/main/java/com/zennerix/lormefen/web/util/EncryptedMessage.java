/*
 * Generic over the model type of the decrypted object; Lombok @Data supplies the accessors.
 */
package com.zennerix.lormefen.web.util;

import lombok.Data;

/**
 * 加密的请求消息：密文、加密模式版本号与解密后的对象
 */
@Data
public class EncryptedMessage<T> {

    private String message;

    private Integer cipher;

    private T object;
}
