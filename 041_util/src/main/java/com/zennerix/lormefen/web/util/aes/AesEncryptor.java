/*
 * Implements cipher version 2 with AES in ECB mode and PKCS5 padding, keyed by the reversed "sign"
 * value of the request. Ciphertext travels as Base64 of lowercase hex text, so decrypt undoes both
 * layers before the cipher runs. The instance methods wrap the static ones: encrypt logs failures
 * and returns null, while decrypt logs and rethrows so the aspect can answer 400.
 */
package com.zennerix.lormefen.web.util.aes;

import com.zennerix.lormefen.web.util.EncryptContext;
import com.zennerix.lormefen.web.util.Encryptor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesEncryptor implements Encryptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(AesEncryptor.class);

    private static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * 加密算法
     */
    private static final String KEY_ALGORITHM = "AES";

    /**
     * 默认的加密算法
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

    private static final String SIGN = "sign";

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public String getKey(HttpServletRequest request) {
        // The header wins over the request parameter. A sign of "abc" gives the key "cba"; with
        // neither source present, sign and the reversed key are both null.
        String sign = request.getHeader(SIGN);
        if (null == sign) {
            sign = request.getParameter(SIGN);
        }
        return StringUtils.reverse(sign);
    }

    @Override
    public String encrypt(EncryptContext context) {
        String content = context.getContent();
        String key = context.getKey();
        try {
            return encrypt(content, key);
        } catch (Exception e) {
            LOGGER.warn(String.format("encrypt: \n%s", content), e);
            return null;
        }
    }

    @Override
    public String decrypt(EncryptContext context) throws Exception {
        String content = context.getContent();
        String key = context.getKey();
        try {
            return decrypt(content, key);
        } catch (Exception e) {
            LOGGER.warn(String.format("decrypt:\n%s", content), e);
            throw e;
        }
    }

    /**
     * 以密码的MD5构造密钥，对内容进行AES加密
     *
     * @param content 待加密的内容
     * @param key     加密的密码
     * @return 返回加密后的数据
     */
    public static String encrypt(String content, String key) throws Exception {
        // Blank content or a blank key yields null instead of ciphertext, which the instance
        // encrypt passes straight back.
        if (org.apache.commons.lang3.StringUtils.isBlank(content)
                || org.apache.commons.lang3.StringUtils.isBlank(key)) {
            return null;
        }
        //得到Cipher对象来实现对源数据的AES加密
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        byte[] byteContent = content.getBytes(DEFAULT_CHARSET);
        SecretKeySpec sKey = getSecretKeySpec(key);
        cipher.init(Cipher.ENCRYPT_MODE, sKey);
        // The bytes 0x0F and 0xA0 become "0fa0". For content "hi", padding gives one 16-byte
        // block, that is 32 hex chars, whose Base64 form is 44 characters.
        String cipherText = parseByte2HexStr(cipher.doFinal(byteContent));
        cipherText = cipherText.toLowerCase();
        byte[] bytes = Base64.encodeBase64(cipherText.getBytes(DEFAULT_CHARSET));
        return new String(bytes, DEFAULT_CHARSET);
    }

    public static String decrypt(String encryptContent, String key) throws Exception {
        byte[] bytes = Base64.decodeBase64(encryptContent);
        // A null result from decoding ends here with null; otherwise the decoded bytes are the hex
        // text written by encrypt.
        if (bytes == null) {
            return null;
        }
        String base64Text = new String(bytes);
        Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
        SecretKeySpec sKey = getSecretKeySpec(key);
        cipher.init(Cipher.DECRYPT_MODE, sKey);
        return new String(cipher.doFinal(parseHexStr2Byte(base64Text)), DEFAULT_CHARSET);
    }

    private static SecretKeySpec getSecretKeySpec(String key) {
        // Key material is the first 16 chars of the MD5 hex digest of key, taken as UTF-8 bytes,
        // which gives the 16 bytes AES-128 expects.
        String md5 = DigestUtils.md5Hex(key).substring(0, 16);
        byte[] bytes = md5.getBytes(DEFAULT_CHARSET);
        return new SecretKeySpec(bytes, KEY_ALGORITHM);
    }

    private static String parseByte2HexStr(byte buf[]) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 prints as "ff" rather than
            // "ffffffff"; a single digit gets a leading zero, so 5 becomes "05".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    private static byte[] parseHexStr2Byte(String hexStr) {
        // An empty string gives null. Odd lengths drop the last char because the loop reads whole
        // pairs, so "0fa" yields the single byte 0x0F.
        if (hexStr.length() < 1) {
            return null;
        }
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int num = Integer.valueOf(hexStr.substring(i * 2, i * 2 + 2), 16);
            // Values above 127 wrap in the cast: "a0" is 160 and is stored as -96.
            result[i] = (byte) num;
        }
        return result;
    }
}
