package com.zennerix.lormefen.utils;

/**
 * 路径工具类
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * 替换url的域名（含端口），协议与路径保持不变，如 http://a.com/x.png 换成 b.com 得 http://b.com/x.png
     */
    public static String replaceDomain(String url, String domain) {
        int scheme = url.indexOf("//");
        int start = scheme < 0 ? 0 : scheme + 2;
        int end = url.indexOf('/', start);
        return url.substring(0, start) + domain + (end < 0 ? "" : url.substring(end));
    }
}
