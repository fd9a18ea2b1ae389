/*
 * Around advice for methods annotated with LogAround inside com.zennerix packages: it records the
 * start time and parameters, runs the method, then logs operator, operation type, parameters, key
 * name, result and elapsed time. Any failure is rethrown only after that log. The helpers
 * getParams, getUser and excTime and the logger are inherited from LogAspect.
 */
package com.zennerix.lormefen.aspect.around;

import com.zennerix.lormefen.aspect.LogAspect;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 请求日志
 */
@Aspect
public class LogAroundAspect extends LogAspect {

    @Around(value = "within(com.zennerix..*) && @annotation(logAround)")
    public Object doAround(ProceedingJoinPoint point, LogAround logAround) throws Throwable {
        //记录收到请求的时间
        long startTime = System.currentTimeMillis();
        //获取请求的参数
        String params = getParams(point);
        // If proceed throws, result keeps this placeholder, so the summary log prints it instead
        // of a return value.
        Object result = new Object();
        Throwable thrown = null;
        try {
            //执行切面注解的方法
            result = point.proceed();
            logger.info("返回参数是：{}", result);
        } catch (Throwable e) {
            logger.error(e.getMessage(), e);
            thrown = e;
        }

        //获取操作人员，注解未填写时从切点获取
        String user = logAround.user();
        // isBlank also treats whitespace-only as unset, so such an annotation value falls back to
        // getUser.
        if (StringUtils.isBlank(user)) {
            user = getUser(point);
        }
        logger.info("操作人：{}，\n 操作内容：{},\n 参数：{},\n 系统是：{},,\n 返回参数是：{}\n 总耗时：{}s", user, logAround.operType(), params,
                logAround.keyName(), result, excTime(startTime));
        // A failed call reaches the caller with its own exception once it is logged.
        if (null != thrown) {
            throw thrown;
        }
        return result;
    }


}
