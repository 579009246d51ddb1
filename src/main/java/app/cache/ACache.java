/*
 * Stores string values as files in one cache directory and keeps that directory within a byte
 * budget and a file-count budget. ACache reads and writes the values. Its nested DiskSizeLimiter
 * holds the running totals and a map from each file to its last use time. When a write would break
 * a limit, the limiter deletes the entry with the oldest use time. The totals hold zero until a
 * scan, started on a new thread by the limiter's constructor, replaces them with what is on disk.
 * Reads refresh a file's use time, so both reads and writes count toward eviction order.
 */
package app.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import app.analytics.AppUtils;

public class ACache {
    /**
     * Holds one instance per cache directory path and process id, and getInstance fills it lazily.
     */
    public static Map<String, ACache> instances = new HashMap<>();
    public DiskSizeLimiter sizeLimiter;

    //region 构造函数与实例方法
    //构造函数
    public ACache(File cacheDir, long sizeLimit, int countLimit) {
        // Construction fails only when the directory is missing and cannot be created, so an
        // existing directory is reused as it is.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        // Creating the limiter starts the background directory scan.
        this.sizeLimiter = new DiskSizeLimiter(cacheDir, sizeLimit, countLimit);
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     */
    public static ACache getInstance(Context context) {
        //获取保存文件路径
        File f = new File(context.getCacheDir(), "ACache");
        if (!instances.containsKey(f.getAbsoluteFile() + "_" + android.os.Process.myPid())) {
            // The key has the form "<absolute path>_<pid>". 50 * 1000 * 1000 gives a
            // 50,000,000-byte budget. The count limit of Integer.MAX_VALUE leaves the byte limit
            // as the one that triggers eviction in practice.
            instances.put(f.getAbsolutePath() + "_" + android.os.Process.myPid(), new ACache(f, 50 * 1000 * 1000, Integer.MAX_VALUE));
        }
        return instances.get(f.getAbsoluteFile() + "_" + android.os.Process.myPid());
    }
    //endregion

    //region JSON类读取

    /**
     * 获取JSON类型缓存数据
     *
     * @param key 键
     */
    public JSONObject getAsJSONObject(String key) {
        // A null string (a missing or expired entry) makes the JSONObject constructor throw, and
        // so does text that is not a JSON object, so both cases return null.
        String JSONString = getAsString(key);
        try {
            return new JSONObject(JSONString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //endregion

    //region String类读写
    /**
     * 读取String数据
     *
     * @param key 键
     */
    public String getAsString(String key) {
        // getFile stamps the file's use time before the existence check, so even a miss puts an
        // entry into fileTimes.
        File f = this.sizeLimiter.getFile(key);
        if (!f.exists()) {
            return null;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(f));
            // Lines are joined without separators, so line breaks in a stored value are lost: "a"
            // and "b" on two lines read back as "ab".
            String result = "";
            while (true) {
                String currentLine = in.readLine();
                if (currentLine == null) {
                    break;
                }
                result = result + currentLine;
            }
            // AppUtils decides expiry from the stored text. For an unexpired value that
            // hasTimestampPrefix accepts, everything up to and including the first space is
            // removed, so an accepted "P hello" returns "hello".
            if (!AppUtils.isExpired(result)) {
                if (!(result == null || !AppUtils.hasTimestampPrefix(result.getBytes()))) {
                    result = result.substring(result.indexOf(' ') + 1, result.length());
                }
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            } else {
                //已过期，删除缓存文件
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                // The file is deleted directly, and totalSize, fileCount and fileTimes stay as
                // they were. Eviction later finds the file gone, drops its entry and subtracts 0.
                this.sizeLimiter.getFile(key).delete();
                return null;
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            if (in == null) {
                return null;
            }
            try {
                in.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            return null;
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e42) {
                    e42.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * 写入String数据
     * @param key   键
     * @param value 数据
     */
    public void put(String key, String value) {
        // Unlike getFile, buildFile does not touch the use time; trackFile sets it after the
        // write.
        File file = this.sizeLimiter.buildFile(key);
        // Existence and old length are read before FileWriter truncates the file, so the old bytes
        // and count can be taken off the totals.
        boolean existed = file.exists();
        long oldSize = file.length();
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Taking the old entry out of the counts lets trackFile add the file back once.
            // Overwriting a 1,000-byte value with 3,000 bytes raises totalSize by 2,000 and leaves
            // fileCount unchanged, unless eviction runs.
            if (existed) {
                this.sizeLimiter.totalSize.addAndGet(-oldSize);
                this.sizeLimiter.fileCount.addAndGet(-1);
            }
            // This runs even when the write failed, and it records whatever length the file has
            // then.
            DiskSizeLimiter.trackFile(this.sizeLimiter, file);
        }
    }
    //endregion



    /**
     * 磁盘大小、数量限制
     */
    public static class DiskSizeLimiter {
        public File cacheDir;
        public final AtomicInteger fileCount;
        /**
         * Maps each tracked file to its last use in epoch milliseconds. The map is synchronized
         * since both the scan thread and callers put into it.
         */
        public final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<>());
        public final int countLimit;
        public final long sizeLimit;
        public final AtomicLong totalSize;

        private DiskSizeLimiter(File cacheDir, long sizeLimit, int countLimit) {
            this.cacheDir = cacheDir;
            this.sizeLimit = sizeLimit;
            this.countLimit = countLimit;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the constructor returns before totalSize and
            // fileCount reflect the directory.
            new Thread(new SizeScanTask(this)).start();
        }

        /**
         * Evicts least recently used files until one more file fits countLimit and the new size
         * fits sizeLimit, or no tracked files remain. Example: total 49,990,000, new 20,000, limit 50,000,000, so files go
         * until the total is at most 49,980,000.
         */
        public static void trackFile(DiskSizeLimiter limiter, File file) {
            int curCacheCount = limiter.fileCount.get();
            while (true) {
                if (curCacheCount + 1 <= limiter.countLimit) {
                    break;
                }
                limiter.totalSize.addAndGet(-limiter.evictLeastRecent());
                curCacheCount = limiter.fileCount.addAndGet(-1);
            }
            limiter.fileCount.addAndGet(1);
            long newSize = file.length();
            long curCacheSize = limiter.totalSize.get();
            while (curCacheSize + newSize > limiter.sizeLimit && !limiter.fileTimes.isEmpty()) {
                curCacheSize = limiter.totalSize.addAndGet(-limiter.evictLeastRecent());
            }
            limiter.totalSize.addAndGet(newSize);
            Long curTime = System.currentTimeMillis();
            file.setLastModified(curTime.longValue());
            limiter.fileTimes.put(file, curTime);
        }

        /**
         * Every lookup counts as a use: the file's modification time and its fileTimes entry are
         * set to now, whether or not the file exists.
         */
        public final File getFile(String key) {
            File file = buildFile(key);
            Long curTime = System.currentTimeMillis();
            file.setLastModified(curTime.longValue());
            this.fileTimes.put(file, curTime);
            return file;
        }

        public final File buildFile(String key) {
            String channel = AppUtils.getUserInfo().channel;
            if (channel != null) {
                key = key + "_" + channel;
            }
            // The channel suffix keeps values apart per channel. The file name is the decimal
            // hashCode of the final key, so key "a" with no channel gives file "97".
            return new File(this.cacheDir, "" + key.hashCode());
        }

        public final long evictLeastRecent() {
            if (this.fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entries = this.fileTimes.entrySet();
            File leastRecent = null;
            // Iterating the entry set of a synchronized map requires holding the map's lock.
            synchronized (this.fileTimes) {
                Long earliestTime = null;
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastRecent == null) {
                        leastRecent = entry.getKey();
                        earliestTime = entry.getValue();
                    } else {
                        Long firstTime = entry.getValue();
                        // The comparison is strict, so among equal times the first entry seen is
                        // evicted.
                        if (firstTime.longValue() < earliestTime.longValue()) {
                            leastRecent = entry.getKey();
                            earliestTime = firstTime;
                        }
                    }
                }
            }
            // The length is read before delete because a deleted file reports 0; if the delete
            // fails on a file that still exists, the entry stays.
            long evictedSize = leastRecent.length();
            if (leastRecent.delete() || !leastRecent.exists()) {
                this.fileTimes.remove(leastRecent);
            }
            return evictedSize;
        }
    }
}
