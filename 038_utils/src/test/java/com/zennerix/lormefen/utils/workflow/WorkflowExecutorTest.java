/*
 * Registers three node executors by type name: "double" returns its Integer times two, "collect"
 * records a List, and "fail" throws with its String input as the message. Each one logs to calls,
 * so tests can check order. The tests build Workflows of Nodes and check that nodes run in order
 * and that scripts see earlier responses by name. They also check that ignoreException lets
 * execution go on, that otherwise the failure surfaces as a NodeException with the original as its
 * cause, and that an unknown type throws IllegalArgumentException.
 */
package com.zennerix.lormefen.utils.workflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WorkflowExecutorTest {

    /**
     * A new instance is created for each test method, so calls starts empty in every test.
     */
    private final List<Object> calls = new ArrayList<>();
    private final WorkflowExecutor executor = new WorkflowExecutor();

    @Before
    public void setUp() {
        executor.putNodeExecutor("double", new NodeExecutor<Integer>() {
            @Override
            public Class<Integer> getInstanceClazz() {
                return Integer.class;
            }

            @Override
            public Object execute(NodeContext nodeContext, Integer value) {
                calls.add("double " + value);
                return value * 2;
            }
        });
        // A raw List, because a class literal cannot carry a type parameter.
        executor.putNodeExecutor("collect", new NodeExecutor<List>() {
            @Override
            public Class<List> getInstanceClazz() {
                return List.class;
            }

            @Override
            public Object execute(NodeContext nodeContext, List list) {
                calls.add("collect " + list);
                return null;
            }
        });
        executor.putNodeExecutor("fail", new NodeExecutor<String>() {
            @Override
            public Class<String> getInstanceClazz() {
                return String.class;
            }

            @Override
            public Object execute(NodeContext nodeContext, String s) {
                calls.add("fail");
                // Throws with the request string as its message, which the test later reads from
                // the NodeException's cause.
                throw new IllegalStateException(s);
            }
        });
    }

    /**
     * Builds a Node from its parts; the varargs scripts become its script list, which is empty
     * when none are given.
     */
    private static Node node(String type, Object request, String requestName, String responseName, String... scripts) {
        Node node = new Node();
        node.setNodeType(type);
        node.setRequestObject(request);
        node.setRequestObjectName(requestName);
        node.setResponseObjectName(responseName);
        node.setScriptList(Arrays.asList(scripts));
        return node;
    }

    @Test
    public void runsNodesInOrderAndScriptsReadEarlierResponses() {
        Workflow workflow = new Workflow();
        workflow.addNode(node("double", 3, "in", "doubled"));
        // The script reads the previous node's response under its responseObjectName "doubled" and
        // this node's request under "list". The expected "collect [6]" shows the script runs
        // before the executor, because the list already holds 6 when it is logged.
        workflow.addNode(node("collect", new ArrayList<>(), "list", null, "#list.add(#doubled)"));
        executor.execute(workflow);
        assertEquals(Arrays.asList("double 3", "collect [6]"), calls);
    }

    @Test
    public void ignoredExceptionContinuesOtherwiseNodeException() {
        Workflow workflow = new Workflow();
        Node failing = node("fail", "boom", "s", "r");
        failing.setIgnoreException(true);
        workflow.addNode(failing);
        workflow.addNode(node("double", 1, "in", null));
        executor.execute(workflow);
        assertEquals(Arrays.asList("fail", "double 1"), calls);

        // Reuses the same workflow with the flag turned off; calls keeps its earlier entries, but
        // the test does not check it again.
        failing.setIgnoreException(false);
        try {
            executor.execute(workflow);
            fail();
        } catch (NodeException e) {
            assertEquals("boom", e.getCause().getMessage());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownNodeTypeAborts() {
        Workflow workflow = new Workflow();
        Node node = node("nope", 1, "in", null);
        // ignoreException is set, yet the expected IllegalArgumentException shows it does not
        // cover an unknown node type.
        node.setIgnoreException(true);
        node.setScriptList(Collections.emptyList());
        workflow.addNode(node);
        executor.execute(workflow);
    }
}
