/*
 * Declares one upload operation that takes an HttpFileRequest and returns a String.
 */
package com.zennerix.lormefen.file.upload;

public interface HttpFileManager {
    /**
     * Callers must handle Exception, since implementations may throw any checked exception.
     */
    String upload(HttpFileRequest request) throws Exception;
}
