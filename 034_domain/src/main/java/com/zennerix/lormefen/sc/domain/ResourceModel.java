package com.zennerix.lormefen.sc.domain;

import java.util.List;

import lombok.Data;

/**
 * 静态资源域名映射：sourceList 中的域名替换为 targetUrl
 */
@Data
public class ResourceModel {

    private List<String> sourceList;

    private String targetUrl;

    /**
     * url的域名（含端口）是否在 sourceList 中
     */
    public boolean isContains(String url) {
        int scheme = url.indexOf("//");
        int start = scheme < 0 ? 0 : scheme + 2;
        int end = url.indexOf('/', start);
        return sourceList.contains(end < 0 ? url.substring(start) : url.substring(start, end));
    }
}
