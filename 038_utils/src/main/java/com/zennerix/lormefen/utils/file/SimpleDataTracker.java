/*
 * Downloads the resource at a URL into a temporary file next to the target, then moves it over the
 * target. If the download fails, the move never runs and the previous target stays in place.
 */
package com.zennerix.lormefen.utils.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 从url下载数据文件，先写入名为name的临时文件再替换目标文件
 */
public class SimpleDataTracker {

    private final String url;
    private final String name;

    public SimpleDataTracker(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public void download(File target) throws IOException {
        // The temporary file is the tracker's name plus ".download", in the target's own
        // directory, so the move stays inside one directory.
        File temp = new File(target.getAbsoluteFile().getParentFile(), name + ".download");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // REPLACE_EXISTING lets the move overwrite a target that already exists.
        Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
