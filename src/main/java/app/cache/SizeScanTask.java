/*
 * Scans the cache directory once and loads the limiter's byte total, file count and per-file use
 * times from what is on disk. It replaces the counters with set rather than adding to them. Every
 * directory entry is counted, subdirectories included.
 */
package app.cache;

import java.io.File;

//扫描文件线程
public class SizeScanTask implements Runnable {
    public final ACache.DiskSizeLimiter owner;

    public SizeScanTask(ACache.DiskSizeLimiter diskSizeLimiter) {
        this.owner = diskSizeLimiter;
    }

    @Override
    public void run() {
        // 获取当前缓存目录的文件列表,并计算大小, 数量
        File[] files = this.owner.cacheDir.listFiles();
        // listFiles returns null when the directory cannot be listed, and then the counters are
        // left as they are.
        if (files != null) {
            long size = 0;
            int count = 0;
            for (File file : files) {

                // The sum is held in a long.
                size += file.length();
                count++;
                this.owner.fileTimes.put(file, Long.valueOf(file.lastModified()));
            }
            this.owner.totalSize.set(size);
            this.owner.fileCount.set(count);
        }
    }
}
