/*
 * Groups the ordered nodes of one run with the NodeContext they will share. Nodes run in insertion
 * order.
 */
package com.zennerix.lormefen.utils.workflow;

import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;

/**
 * 规则实体类
 *
 */
@Data
public class Workflow {

    private List<Node> nodes;

    private NodeContext nodeContext;

    public Workflow(){

        // Both fields start non-null, so nodes and values can be added at once.
        nodes = Lists.newArrayList();

        nodeContext = new NodeContext();
    }

    public void addNode(Node node){
        this.nodes.add(node);
    }

    /**
     * Delegates to the shared NodeContext so values set here are visible to every node executor.
     */
    public void addExtendValue(String key, Object value){
        this.nodeContext.addExtendValue(key, value);
    }
}
