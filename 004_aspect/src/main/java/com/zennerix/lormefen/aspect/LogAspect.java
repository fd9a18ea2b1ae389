/*
 * Base for logging aspects. Every helper reads the advised call's arguments through paramMap,
 * which pairs parameter names with values in declaration order. Callers must pass a join point
 * whose signature is a MethodSignature, because paramMap casts it.
 */
package com.zennerix.lormefen.aspect;

import java.util.LinkedHashMap;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志切面的基础：参数、操作人与耗时
 */
public abstract class LogAspect {

    private static final String USER = "user";

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * 以 参数名=参数值 的形式返回切点的参数
     */
    protected String getParams(ProceedingJoinPoint point) {
        // LinkedHashMap keeps the argument order, so order("alice", 2) prints as {user=alice,
        // count=2}.
        return paramMap(point).toString();
    }

    /**
     * 从切点名为user的参数获取操作人，没有时为空串
     */
    protected String getUser(ProceedingJoinPoint point) {
        // Only an argument named exactly user counts; a null value also gives the empty string.
        Object user = paramMap(point).get(USER);
        return null == user ? "" : user.toString();
    }

    /**
     * 从开始时间到现在的耗时，单位秒
     */
    protected double excTime(long startTime) {
        // Milliseconds divided by 1000.0, so a start 1500 ms ago gives 1.5.
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    private Map<String, Object> paramMap(ProceedingJoinPoint point) {
        String[] names = ((MethodSignature) point.getSignature()).getParameterNames();
        Object[] args = point.getArgs();
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            // When the signature gives no parameter names, the keys become arg0, arg1 and so on,
            // and getUser then finds no user.
            params.put(null == names ? "arg" + i : names[i], args[i]);
        }
        return params;
    }
}
