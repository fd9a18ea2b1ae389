package com.zennerix.lormefen.utils.workflow;

import java.util.List;

import lombok.Data;

/**
 * 节点实体类
 *
 */
@Data
public class Node {

    /**
     * 节点类型
     */
    private String nodeType;

    /**
     * 请求体对象
     */
    private Object requestObject;

    /**
     * 请求体引用名称
     */
    private String requestObjectName;

    /**
     * 返回值名称
     * 如：A节点配置了一个返回值，返回值的字段名称AAA
     * B节点需要引用A节点的返回值，写法一般如下：
     * 1,#AAA.XXX();
     * 2,#AAA.aaa="xxxx"
     * ------
     *     这里是可选项，可以填，也可以不填
     *     使用方式的注意点:
     *     1,如果你在node的response中设置了responseObjectName，那么
     *     后续node的script脚本中都可以使用
     */
    private String responseObjectName;

    /**
     * 脚本列表（可选，脚本是一个转换或校验的作用）
     */
    private List<String> scriptList;

    /**
     * 是否忽略异常，默认是false，表示出现异常后流水线中断，返回异常
     */
    private boolean ignoreException;

}
