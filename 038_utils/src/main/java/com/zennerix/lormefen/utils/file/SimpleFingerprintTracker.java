/*
 * Reads the whole body at a URL as UTF-8 text, trimmed, to use as a remote fingerprint. The name
 * is only carried along for callers.
 */
package com.zennerix.lormefen.utils.file;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * 从url读取远程指纹
 */
public class SimpleFingerprintTracker {

    private final String url;
    private final String name;

    public SimpleFingerprintTracker(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String fetch() throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Trimming drops surrounding whitespace such as a trailing newline, so it cannot make
            // an unchanged fingerprint look different.
            return IOUtils.toString(in, StandardCharsets.UTF_8).trim();
        }
    }

    public String getName() {
        return name;
    }
}
