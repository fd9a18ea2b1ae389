/*
 * Checks a URL against listed domains by swapping each one in with PathUtils.replaceDomain and
 * testing whether the URL stays unchanged.
 */
package com.zennerix.lormefen.sc.domain;

import com.zennerix.lormefen.utils.PathUtils;

import java.util.List;

import lombok.Data;

/**
 * 静态资源域名映射：sourceList 中的域名替换为 targetUrl
 */
@Data
public class ResourceModel {

    /**
     * An empty list makes isContains false.
     */
    private List<String> sourceList;

    private String targetUrl;

    /**
     * url的域名（含端口）是否在 sourceList 中
     */
    public boolean isContains(String url) {
        // 换成自身域名后不变，即url的域名就是该域名
        return sourceList.stream().anyMatch(source -> PathUtils.replaceDomain(url, source).equals(url));
    }
}
