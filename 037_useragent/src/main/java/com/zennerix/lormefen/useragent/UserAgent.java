/*
 * Declares accessors for what was read from a user agent string: operating system and browser with
 * their details, device type, brand and name, and network type.
 */
package com.zennerix.lormefen.useragent;

/**
 * @Description: UserAgent拓展接口
 */
public interface UserAgent {

    CharSequence getOs();
    CharSequence getOsDetail();
    CharSequence getBrowser();
    CharSequence getBrowserDetail();
    CharSequence getDeviceType();
    CharSequence getDeviceBrand();
    CharSequence getDeviceName();
    Boolean isMobilePhone();
    CharSequence getNetType();

}
