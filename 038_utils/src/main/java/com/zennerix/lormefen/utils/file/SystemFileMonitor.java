/*
 * Watches a file for changes by polling a FileComparator and notifying one UpdateListener whenever
 * the comparator returns false. start() runs one check synchronously and then schedules repeated
 * checks on a single named background thread. Listeners should be added before start(); otherwise
 * changes found in the first check are not reported.
 */
package com.zennerix.lormefen.utils.file;

import com.zennerix.lormefen.utils.NamedThreadFactory;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件变化检测器
 *
 */
public class SystemFileMonitor implements FileMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(SystemFileMonitor.class);

    /**
     * Decides whether a change happened; every check calls only its compare().
     */
    private final FileComparator fileComparator;
    /**
     * 定时刷新线程，每分钟比较一次文件。
     */
    private final ScheduledExecutorService scheduled = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("file-monitor"));

    /**
     * Holds one listener at a time; null until addListener is called, and checks made before then
     * notify no one.
     */
    private UpdateListener listener;

    public SystemFileMonitor(FileComparator fileComparator) {
        Preconditions.checkNotNull(fileComparator);
        this.fileComparator = fileComparator;
    }

    /**
     * A failure in this first check propagates as a RuntimeException, and in that case no periodic
     * task is scheduled.
     */
    @Override
    public void start(){
        try {
            compareAndListen();
        } catch (Exception e) {
            // 第一次启动需要成功，否则抛出异常
            throw new RuntimeException(e);
        }
        // The initial delay of 0 runs a second check right after the synchronous one, then one
        // minute after each run finishes, so a slow check never overlaps the next.
        scheduled.scheduleWithFixedDelay(() -> {
            try {
                compareAndListen();
            } catch (Exception e) {
                // 除了第一次更新文件失败以外，后续更新的失败只记录日志，定时器继续执行。
                LOGGER.error("compareAndListen: ", e);
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * The listener is called only when compare() returns false and a listener is set; an
     * IOException escapes to the caller, start() or the scheduled task.
     */
    private void compareAndListen() throws IOException {
        boolean compare = fileComparator.compare();
        if (!compare && null != listener){
            listener.updated();
        }
    }

    @Override
    public void addListener(UpdateListener listener) {
        // Replaces any earlier listener instead of adding to a list.
        this.listener = listener;
    }

    /**
     * Demo wiring that compares a fingerprint file and a data file in the temp directory against
     * remote trackers and prints when they differ.
     */
    public static void main(String[] args) {
        File data = new File(System.getProperty("java.io.tmpdir") + File.separator + "ipipnet.data");
        File fingerprint = new File(System.getProperty("java.io.tmpdir") + File.separator + "ipipnet.fingerprint");
        FileComparator comparator = new SystemFileComparator(fingerprint, data, new SimpleFingerprintTracker("http://files.example/dist/IP_File/ipipnet.fingerprint", "ipipnet.fingerprint"),
                new SimpleDataTracker("http://files.example/dist/IP_File/ipipnet.datx", "ipipnet.datx"));
        SystemFileMonitor monitor = new SystemFileMonitor(comparator);
        monitor.addListener(() -> System.out.println("updated"));
        monitor.start();
    }
}
