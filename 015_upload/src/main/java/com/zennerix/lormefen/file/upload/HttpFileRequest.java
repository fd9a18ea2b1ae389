package com.zennerix.lormefen.file.upload;

/**
 * 文件上传请求
 */
public class HttpFileRequest {
}
