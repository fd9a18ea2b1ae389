package com.zennerix.lormefen.utils.file;

import java.io.IOException;

/**
 * 文件比较器
 */
public interface FileComparator {

    /**
     * @return 本地文件与远程一致时返回true，已更新时返回false
     */
    boolean compare() throws IOException;
}
