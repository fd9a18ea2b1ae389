/*
 * Runs a Workflow's nodes in list order. Each node's type selects a registered NodeExecutor. The
 * node's request is converted and bound as a SpEL variable, its scripts are evaluated, and the
 * executor is invoked with the workflow's shared NodeContext. A non-null result can be bound as a
 * variable for later nodes' scripts. One evaluation context lives for the whole run, so variables
 * accumulate across nodes.
 */
package com.zennerix.lormefen.utils.workflow;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.SimpleEvaluationContext;

/**
 * 规则引擎主逻辑
 *
 */
@Slf4j
public class WorkflowExecutor {

    private final Map<String, NodeExecutor<?>> nodeMap;

    public WorkflowExecutor(){
        this(Maps.newHashMap());
    }

    /**
     * Uses the given map directly, so later putNodeExecutor calls modify the caller's map.
     */
    public WorkflowExecutor(Map<String, NodeExecutor<?>> nodeMap){
        this.nodeMap = nodeMap;
    }

    public void putNodeExecutor(String nodeType, NodeExecutor<?> nodeExecutor){
        nodeMap.put(nodeType, nodeExecutor);
    }

    public Map<String, NodeExecutor<?>> getNodeMap(){
        return nodeMap;
    }

    public void execute(Workflow workflow){

        List<Node> nodes = workflow.getNodes();

        // Null or empty node lists do nothing, not even parsing setup.
        if(CollectionUtils.isEmpty(nodes)){
            return;
        }

        ExpressionParser parser = new SpelExpressionParser();
        // The restricted context allows property reads and writes and calls to instance methods on
        // variables, which is what scripts like #AAA.aaa="x" need.
        EvaluationContext context = SimpleEvaluationContext.forReadWriteDataBinding()
                .withInstanceMethods()
                .build();
        NodeContext nodeContext = workflow.getNodeContext();

        for(final Node node : nodes){

            NodeExecutor<?> nodeExecutor = nodeMap.get(node.getNodeType());

            // An unknown type aborts the run at this node; earlier nodes have already executed.
            if(Objects.isNull(nodeExecutor)){
                throw new IllegalArgumentException("nodeType unsupported: " + node.getNodeType());
            }

            Object requestObject = node.getRequestObject();
            String requestObjectName = node.getRequestObjectName();
            String responseObjectName = node.getResponseObjectName();

            // 转换成正确的对象
            Object object = nodeExecutor.convert(requestObject);
            // 给el表达式设置变量
            context.setVariable(requestObjectName, object);

            List<String> scriptList = node.getScriptList();
            if(CollectionUtils.isNotEmpty(scriptList)) {
                for (String script : scriptList) {
                    // Script results are discarded; only side effects matter. Script errors occur
                    // outside the try below, so ignoreException does not cover them.
                    parser.parseExpression(script).getValue(context);
                }
            }

            Object response = null;
            try{
                response = nodeExecutor.executeNode(nodeContext, object);
            }catch (Exception e){
                // With ignoreException set, the error is logged and response stays null, so no
                // response variable is bound.
                if(!node.isIgnoreException()){
                    throw new NodeException(e);
                }
                log.error("[WorkflowExecutor] nodeType: {}, error: {}", node.getNodeType(), e.getMessage(), e);
            }

            // A blank name or null result leaves any earlier variable of that name untouched.
            if(StringUtils.isNotBlank(responseObjectName) && Objects.nonNull(response)){
                // 给el表达式设置返回变量
                context.setVariable(responseObjectName, response);
            }
        }
    }
}
