package com.zennerix.lormefen.plugins;

/**
 * Injected into the controller by type, so keep exactly one implementing bean.
 */
public interface HelloWorldService {

    /**
     * 向指定的名字问好
     * @param name 名字
     * @return 问候语
     */
    String say(String name);
}
