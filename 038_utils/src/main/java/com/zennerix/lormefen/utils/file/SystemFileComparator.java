/*
 * Compares a fingerprint from the remote tracker with the trimmed contents of a local fingerprint
 * file. When they differ, or the local file is missing, it downloads the data file first and only
 * then writes the new fingerprint. A failed download therefore leaves the old fingerprint, and the
 * next compare tries again. It returns true when nothing changed and false after an update.
 */
package com.zennerix.lormefen.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 比较远程指纹与本地指纹文件，不同时下载数据文件并保存新指纹
 */
public class SystemFileComparator implements FileComparator {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemFileComparator.class);

    private final File fingerprintFile;
    private final File dataFile;
    private final SimpleFingerprintTracker fingerprintTracker;
    private final SimpleDataTracker dataTracker;

    public SystemFileComparator(File fingerprintFile, File dataFile, SimpleFingerprintTracker fingerprintTracker,
                                SimpleDataTracker dataTracker) {
        this.fingerprintFile = fingerprintFile;
        this.dataFile = dataFile;
        this.fingerprintTracker = fingerprintTracker;
        this.dataTracker = dataTracker;
    }

    @Override
    public boolean compare() throws IOException {
        String remote = fingerprintTracker.fetch();
        // A missing local file gives null. Null never equals the remote value, so the first run
        // always downloads.
        String local = fingerprintFile.exists()
                ? new String(Files.readAllBytes(fingerprintFile.toPath()), StandardCharsets.UTF_8).trim() : null;
        if (remote.equals(local)) {
            return true;
        }
        LOGGER.info("{} changed from {} to {}, downloading {}", fingerprintTracker.getName(), local, remote, dataFile);
        dataTracker.download(dataFile);
        // Written only after a successful download, so the stored fingerprint always describes
        // data that is on disk.
        Files.write(fingerprintFile.toPath(), remote.getBytes(StandardCharsets.UTF_8));
        return false;
    }
}
