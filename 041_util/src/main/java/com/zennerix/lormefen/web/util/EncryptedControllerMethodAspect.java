/*
 * Around advice for methods marked @Encrypted. It finds the EncryptedMessage argument, picks an
 * Encryptor by the message's cipher number, and decrypts the message text with a key taken from
 * the current request. It then parses the plaintext into the annotation's model and hands it to
 * the message through setObject before the target runs. Afterwards the return value, or the body
 * of a ResponseEntity with a listed status, can be serialized and encrypted with the same
 * encryptor and key. If any piece is missing before decryption, the target runs untouched and no
 * object is set.
 */
package com.zennerix.lormefen.web.util;

import com.zennerix.lormefen.utils.JsonHelper;
import com.google.common.collect.Sets;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.reflect.MethodUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Aspect
public class EncryptedControllerMethodAspect {

    private final static Logger LOGGER = LoggerFactory.getLogger(EncryptedControllerMethodAspect.class);

    /**
     * Looked up with the message's cipher number; a null result is treated as an unsupported
     * version.
     */
    private final EncryptorFactory encryptorFactory;

    private final Set<Class<?>> primitives = Sets.newHashSet(
            String.class,
            Short.class,
            Byte.class,
            Integer.class,
            Float.class,
            Long.class,
            Boolean.class,
            Double.class,
            BigDecimal.class
    );

    public EncryptedControllerMethodAspect(EncryptorFactory encryptorFactory) {
        this.encryptorFactory = encryptorFactory;
    }

    @Pointcut("@annotation(com.zennerix.lormefen.web.util.Encrypted)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        Object[] args = point.getArgs();
        // Without arguments there can be no EncryptedMessage, so the call passes through.
        if (args.length == 0) {
            return point.proceed();
        }
        // WebContextUtils throws rather than returning null when no servlet request is bound to
        // the thread, so such an exception escapes this advice.
        HttpServletRequest request = WebContextUtils.getRequest();
        HttpServletResponse response = WebContextUtils.getResponse();
        if (Objects.isNull(request) || Objects.isNull(response)) {
            return point.proceed();
        }
        // getMethod returns null when the lookup fails; requireNonNull turns that into the caught
        // NullPointerException, and the call passes through.
        Method method = getMethod(point);
        Encrypted encrypted;
        try {
            encrypted = Objects.requireNonNull(method).getAnnotation(Encrypted.class);
        } catch (NullPointerException e) {
            return point.proceed();
        }

        // 获取加密请求体
        Object arg = null;
        // Only the first EncryptedMessage argument is used.
        for (Object o : args) {
            if (o instanceof EncryptedMessage) {
                arg = o;
                break;
            }
        }
        if (Objects.isNull(arg)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Method [{}] Cannot found EncryptedMessage object in arguments list.", method);
            }
            return point.proceed();
        }

        // 获取密文
        EncryptedMessage<?> message = (EncryptedMessage) arg;
        String msg = message.getMessage();
        if (StringUtils.isBlank(msg)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Method [{}] message is blank", method);
            }
            return point.proceed();
        }

        // 实例化 Encryptor
        Integer cipherVersion = message.getCipher();
        // A message without a cipher number passes through undecrypted, with no warning logged.
        if (null == cipherVersion) {
            return point.proceed();
        }
        Encryptor encryptor = encryptorFactory.get(cipherVersion);
        if (Objects.isNull(encryptor)) {
            if (LOGGER.isWarnEnabled()) {
                LOGGER.warn("Method [{}]  unsupported cipher version: {}", method, cipherVersion);
            }
            return point.proceed();
        }
        // 获取秘钥
        String key = encryptor.getKey(request);

        // 解密
        String body = null;
        // On failure with interruptForException true, the target never runs: status 400 is set and
        // null is returned. With it false, body stays null, so the message's object is set to null
        // and the target still runs.
        try {
            body = encryptor.decrypt(new EncryptContext().setContent(msg).setKey(key));
        } catch (Exception e) {
            if (encrypted.interruptForException()) {
                response.setStatus(HttpStatus.BAD_REQUEST.value());
                return null;
            }
        }

        // 解析 body
        Class<?> model = encrypted.model();
        TextFormat textFormat = encrypted.plaintextFormat();
        // Blank plaintext also yields a null object.
        Object object = serializeBody(textFormat, body, model);
        // setObject is called by reflection, so the message class needs an accessible setObject
        // that accepts the model type.
        MethodUtils.invokeMethod(message, "setObject", object);

        // 执行目标方法
        Object proceed = point.proceed();
        // A null result skips response encryption entirely.
        if (Objects.isNull(proceed)) {
            return null;
        }

        // 加密返回值
        if (encrypted.encryptResponseEntity()) {
            // Plain return values are also encrypted only when encryptResponseEntity is true. A
            // ResponseEntity is re-wrapped only if its status is listed; with the default list of
            // OK, for example, a 404 entity comes back unencrypted.
            if (proceed instanceof ResponseEntity) {
                ResponseEntity entity = (ResponseEntity) proceed;
                HttpStatus[] httpStatuses = encrypted.encryptResponseHttpStatus();
                boolean flag = false;
                for (HttpStatus httpStatus : httpStatuses) {
                    if (httpStatus == entity.getStatusCode()) {
                        flag = true;
                        break;
                    }
                }
                if (flag) {
                    // The rebuilt entity keeps the original status and headers, with the encrypted
                    // string as its body.
                    return ResponseEntity.status(entity.getStatusCode())
                            .headers(entity.getHeaders())
                            .body(processResponse(encrypted, encryptor, key, proceed));
                }
                return proceed;
            }

            // A result that is not an entity is replaced by the encrypted string itself.
            return processResponse(encrypted, encryptor, key, proceed);
        }
        return proceed;

    }

    private Object serializeBody(TextFormat textFormat, String body, Class<?> model) {
        // PARAMS text goes through convertModel, and every other format is read as JSON.
        if (StringUtils.isNotBlank(body)) {
            if (TextFormat.PARAMS == textFormat) {
                return convertModel(body, model);
            }
            return JsonHelper.convert(body, model);
        }
        return null;
    }

    private Serialization newInstance(Class<? extends Serialization> clazz) throws IllegalAccessException, InstantiationException {
        // Needs an accessible no-arg constructor; a new instance is made for each encrypted
        // response.
        return clazz.newInstance();
    }

    /**
     * 加密响应
     */
    private Object processResponse(Encrypted encrypted, Encryptor encryptor, String key, Object proceed) throws InstantiationException, IllegalAccessException {
        Object res;
        // Only the entity body is serialized, and a null body gives null.
        if (proceed instanceof ResponseEntity) {
            res = ((ResponseEntity) proceed).getBody();
        } else {
            res = proceed;
        }

        if (Objects.isNull(res)) {
            return null;
        }

        Class<? extends Serialization> serializationClass = encrypted.serialization();
        Serialization instance = newInstance(serializationClass);
        // The result is whatever the encryptor returns; AesEncryptor returns null when encryption
        // fails.
        return encryptor.encrypt(new EncryptContext().setContent(instance.serialize(res)).setKey(key));
    }

    /**
     * 获取 Method
     */
    private Method getMethod(ProceedingJoinPoint point) {
        MethodSignature methodSignature = (MethodSignature) point.getSignature();
        Class<?> targetClass = point.getTarget().getClass();
        try {
            // Class.getMethod only finds public methods, including inherited ones; anything else
            // raises NoSuchMethodException and yields null.
            return targetClass.getMethod(methodSignature.getName(), methodSignature.getParameterTypes());
        } catch (NoSuchMethodException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("getMethod:", e);
            }
            return null;
        }
    }

    @Deprecated
    @SuppressWarnings("unused")
    private boolean isPrimitive(Class<?> clazz) {
        return primitives.stream().anyMatch(clazz::isAssignableFrom);
    }

    /**
     * Turns key=value pairs joined by & into a nested map, then into model through JSON. Dotted
     * keys nest: "a=1&b.c=2&b.d=x=y" gives {a:"1", b:{c:"2", d:"x=y"}}, since only the first '='
     * splits. Pairs without '=' are skipped, a later duplicate key overwrites an earlier one, and
     * values stay raw strings without URL decoding.
     */
    public Object convertModel(String body, Class<?> model) {
        Map properties = new HashMap();
        String[] params = body.split("&");
        for (String param : params) {
            String[] kv = param.split("=", 2);
            if (kv.length == 2) {
                if (kv[0].indexOf(".") > -1) {
                    String[] keyArr = kv[0].split("\\.");
                    Map parent = properties;
                    for (int i = 0; i < keyArr.length; i++) {
                        String key = keyArr[i];
                        if (i == keyArr.length - 1) {
                            parent.put(key, kv[1]);
                        } else {
                            // Reuses the map that an earlier dotted key created, so b.c and b.d
                            // share one b map.
                            Map m = (Map) parent.get(key);
                            if (null == m) {
                                m = new HashMap();
                                parent.put(key, m);
                            }
                            parent = m;
                        }
                    }
                } else {
                    properties.put(kv[0], kv[1]);
                }
            }
        }
        // Round-trips the map through JsonHelper into an instance of model.
        return JsonHelper.convert(JsonHelper.convert(properties), model);
    }
}
