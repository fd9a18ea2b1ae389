/*
 * An AspectJ aspect rewrites URLs in the value returned by any method annotated with
 * StaticResourceMapping. afterRetuning picks a walker by the root's type (iterable, array, map or
 * plain object), and the walkers recurse through replaceForObject and replaceObject. replaceObject
 * scans the fields of the class and of each superclass. String field values and String map values
 * are passed through replace, which reads a ResourceModel from pair on every call. One
 * identity-based visited set is shared by the whole walk, so each object's fields are scanned at
 * most once. Field access tries reflection first and falls back to a getter or setter.
 */
package com.zennerix.lormefen.sc.domain;

import com.zennerix.lormefen.integration.pair.Pair;
import com.zennerix.lormefen.utils.PathUtils;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * @desc 此类的主要作用是对Controller返回的静态资源定义的域名进行替换。
 *
 * 本类参照MVC注解的AOP后置操作在返回结果上进行操作
 */
@Aspect
public class StaticResourceReplaceHandler {

    /**
     * Key under which pair is asked for the domain-rewriting configuration each time a URL is
     * replaced.
     */
    private static final String DOMAIN_KEY = "STATIC_RESOURCE_DOMAIN";

    private final Pair pair;

    /**
     * The pair is checked for null here, so replace can dereference it without a check.
     */
    public StaticResourceReplaceHandler(Pair pair) {
        Preconditions.checkNotNull(pair);
        this.pair = pair;
    }

    /**
     * The empty method only names the pointcut; it matches methods carrying StaticResourceMapping.
     */
    @Pointcut("@annotation(com.zennerix.lormefen.sc.domain.StaticResourceMapping)")
    public void pointcut() {

    }

    /**
     * The advice runs only after a normal return and itself returns nothing, so rewritten URLs
     * reach the caller only because the returned object is changed in place.
     */
    @AfterReturning(value = "pointcut()", returning = "returning")
    public void afterRetuning(Object returning) {
        // 只有对iterable,map,object，array四种类型进行处理
        if (null == returning) {
            return;
        }
        // Each object is walked once, so back-references and enum constants end the walk.
        Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        // 可迭代类型
        if (Iterable.class.isAssignableFrom(returning.getClass())) {
            // Each element is walked as an object, so arrays or maps nested as elements get a
            // field scan rather than element handling.
            replaceRootForIterable(returning, visited);
        } else if (returning instanceof Object[]) {
            // 数组类型
            replaceRootForArray(returning, visited);
        } else if (returning instanceof Map) {
            // A root map has its String values rewritten per entry, and its other values are
            // walked as objects.
            replaceForMap(returning, visited);
        } else {
            // 对象类型
            replaceForObject(returning, visited);
        }
    }


    private void replaceRootForIterable(Object retuning, Set<Object> visited) {
        Iterable<?> iterable = (Iterable<?>) retuning;
        // 可迭代类型的迭代得到的对象可以是object、Array、Iterable等,不能是基本类型
        for (Object o : iterable) {
            replaceForObject(o, visited);
        }
    }


    private void replaceRootForArray(Object retuning, Set<Object> visited) {
        Object[] array = (Object[]) retuning;
        // array 类型是object[]的子类型以对象格式处理
        for (Object o : array) {
            replaceForObject(o, visited);
        }
    }


    /**
     * 对象类型的处理,处理类本身及其所有父类
     */
    private void replaceObject(Object retuning, Set<Object> visited) {
        // Set.add returns false for an object already seen by identity, so a child pointing back
        // to its parent ends the recursion here.
        if (!visited.add(retuning)) {
            return;
        }
        // 所有的父类
        Class<?> cls = retuning.getClass();
        // Climbs until getSuperclass returns null after Object, reading every declared field,
        // static ones included, by name through getObject.
        while (null != cls) {
            Field[] declaredFields = cls.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                String fieldName = declaredField.getName();
                Class<?> fieldClass = declaredField.getType();
                Object value = getObject(retuning, fieldName);
                if (null != value) {
                    if (value instanceof Number) {
                        // 数字类型不做处理
                        continue;
                    }
                    if (value instanceof Boolean) {
                        // boolean类型不做处理
                        continue;
                    }
                    //String 类型的值在声明此次的时候不做替换，只有在定义了静态资源之后才进行替换
                    if (value instanceof String) {
                        // replaceForString reads the field again by name and writes the rewritten
                        // value back to it.
                        replaceForString(retuning, fieldName);
                        continue;
                    }
                    if (value instanceof Map) {
                        replaceForMap(value, visited);
                        continue;
                    }
                    if (value instanceof Iterable) {
                        replaceForIterable(value, visited);
                        continue;
                    }
                    // 数组类型
                    if (value instanceof Object[]) {
                        replaceForArray(value, visited);
                        continue;
                    }
                    // This is false only for primitive field types; a char field boxes to
                    // Character, char.class is not assignable to Object, so it is skipped.
                    if (Object.class.isAssignableFrom(fieldClass)) {
                        replaceObject(value, visited);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * Null, numbers and booleans hold no URL fields, so the walk stops before any reflection is
     * done.
     */
    private void replaceForObject(Object value, Set<Object> visited) {
        if (null == value) {
            return;
        }
        if (value instanceof Number) {
            // 数字类型不做处理
            return;
        }
        if (value instanceof Boolean) {
            // boolean类型不做处理
            return;
        }
        replaceObject(value, visited);
    }

    private void replaceForArray(Object value, Set<Object> visited) {
        for (Object o : (Object[]) value) {
            replaceForObject(o, visited);
        }
    }

    private void replaceForIterable(Object value, Set<Object> visited) {
        Iterable<?> iterable = (Iterable<?>) value;
        // 可迭代类型被迭代得到的类型可以是object、Array、Iterable等,不能是基本类型，所以为了保持统一还是作为通用的类型进行处理
        for (Object o : iterable) {
            replaceForObject(o, visited);
        }
    }

    private void replaceForMap(Object value, Set<Object> visited) {
        disposeMap(value, visited);
    }


    /**
     * 处理MAP类型的数据，当MAP中的值为静态资源类型引用的时候才进行替换
     *
     * @param value map类型
     */
    private void disposeMap(Object value, Set<Object> visited) {
        // Writing a new value for an existing key does not change the map's structure, so the
        // entry iteration carries on.
        Map<Object, Object> map = (Map<Object, Object>) value;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object mv = entry.getValue();
            if (mv == null) {
                continue;
            }
            if (mv instanceof String) {
                String url = replace(mv.toString());
                Object key = entry.getKey();
                map.put(key, url);
                continue;
            }
            // For a non-null value this always holds, so every non-String value is walked as an
            // object.
            if (Object.class.isAssignableFrom(mv.getClass())) {
                replaceForObject(mv, visited);
            }
        }
    }


    private void replaceForString(Object retuning, String fieldName) {
        Object value = getObject(retuning, fieldName);
        if (null == value) {
            return;
        }
        String newUrl = replace(value.toString());
        try {
            // With forceAccess true, private fields can be written; if the write fails, the value
            // goes through a setter instead.
            FieldUtils.writeField(retuning, fieldName, newUrl, true);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            setValue(retuning, fieldName, newUrl);
        }
    }

    private Object getObject(Object retuning, String fieldName) {
        Object value;
        try {
            // Any failure of the direct read, such as no declared field of that name, falls back
            // to a getter.
            value = FieldUtils.readDeclaredField(retuning, fieldName, true);
        } catch (Exception e) {
            value = getValue(retuning, fieldName);
        }
        return value;
    }

    private Object getValue(Object object, String fieldName) {
        // For example, fieldName "iconUrl" gives "getIconUrl".
        String methodName = StringUtils.join(new String[]{"get", StringUtils.capitalize(fieldName)});
        try {
            return MethodUtils.invokeMethod(object, methodName, new Object[0]);
        } catch (Exception e) {
            // 没有可用的getter时视为无值
        }
        // Returning null makes the callers treat the field as empty and skip it.
        return null;
    }

    private void setValue(Object object, String fieldName, Object value) {
        // The setter is looked up with the new String value as its single argument.
        String methodName = StringUtils.join(new String[]{"set", StringUtils.capitalize(fieldName)});
        try {
            MethodUtils.invokeMethod(object, methodName, value);
        } catch (Exception e) {
            // 没有可用的setter时不做替换
        }
    }

    /**
     * 替换url 包括 静态资源列表的校验
     *
     * @param url 需要的替换的url
     * @return 替换后的url
     */
    private String replace(String url) {
        // The configuration is fetched again for each URL, so a change in pair takes effect on the
        // next URL that is rewritten.
        ResourceModel resourceModel = pair.get(DOMAIN_KEY).toObject(ResourceModel.class);
        if (resourceModel == null) {
            return url;
        }
        // A rewrite needs both a non-empty source list and a non-blank target URL; otherwise the
        // URL comes back unchanged.
        if (!CollectionUtils.isEmpty(resourceModel.getSourceList())
                && !StringUtils.isBlank(resourceModel.getTargetUrl())) {
            // Only URLs that the model reports as contained are passed to PathUtils.replaceDomain
            // with the target URL.
            if (resourceModel.isContains(url)) {
                return PathUtils.replaceDomain(url, resourceModel.getTargetUrl());
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

}
