/*
 * Rewrites only the host segment of a URL string by scanning indexes, without parsing it as a URI.
 */
package com.zennerix.lormefen.utils;

/**
 * 路径工具类
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * 替换url的域名（含端口），协议、路径、查询与片段保持不变，如 http://a.com/x.png 换成 b.com 得 http://b.com/x.png
     */
    public static String replaceDomain(String url, String domain) {
        int scheme = url.indexOf("//");
        int start = scheme < 0 ? 0 : scheme + 2;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return url.substring(0, start) + domain + url.substring(end);
    }
}
