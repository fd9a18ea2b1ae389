/*
 * Holds a string-keyed map of extra values that the workflow executor passes to every node
 * executor in a run. It is a shared scratchpad between nodes.
 */
package com.zennerix.lormefen.utils.workflow;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 节点上下文
 *
 */
@Data
public class NodeContext {

    /**
     * Backed by an unsynchronized HashMap, so a later put on the same key overwrites the earlier
     * value.
     */
    private final Map<String, Object> extendMap;

    public NodeContext() {
        this.extendMap = new HashMap<>();
    }

    public void addExtendValue(String key, Object value){
        this.extendMap.put(key, value);
    }

    public Object getExtendValue(String key){
        return extendMap.get(key);
    }

    /**
     * These typed getters return null for a missing key and throw ClassCastException if the stored
     * value has another type, such as an Integer read as Long.
     */
    public String getExtendValueAsString(String key){
        return (String)extendMap.get(key);
    }

    public Long getExtendValueAsLong(String key){
        return (Long)extendMap.get(key);
    }

    public Integer getExtendValueAsInteger(String key){
        return (Integer)extendMap.get(key);
    }

    public Boolean getExtendValueAsBoolean(String key){
        return (Boolean)extendMap.get(key);
    }
}
