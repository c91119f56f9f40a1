package app.ad.cache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files in one folder, one per key, at most maxSize bytes in all: trim() deletes the least
 * recently used (oldest modified) files beyond that.
 */
public class DiskLruCache {
    private final File directory;
    private final long maxSize;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, maxSize);
    }

    /** The file of key (it may not exist yet); reading it marks it as used. */
    public File file(String key) {
        directory.mkdirs();
        File file = new File(directory, key);
        if (file.exists()) file.setLastModified(System.currentTimeMillis());
        return file;
    }

    public synchronized void trim() {
        File[] files = directory.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long size = 0;
        for (File file : files) {
            size += file.length();
            if (size > maxSize) file.delete();
        }
    }
}
