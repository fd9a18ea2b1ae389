/*
 * Declares one method that turns a raw user agent string into a UserAgent.
 */
package com.zennerix.lormefen.useragent;

/**
 * @Description: UserAgent解析接口
 */
public interface UserAgentParser {

    UserAgent parser(final String userAgent);

}
