/*
 * Plaintext layouts: JSON, or &-joined key=value pairs (PARAMS).
 */
package com.zennerix.lormefen.web.util;

public enum TextFormat {
    JSON, PARAMS
}
