/*
 * Keeps downloaded resources on disk, one file per URL named by the URL's hash, through the disk
 * cache in a shared holder. download fetches in the background and trims the cache after each
 * success. It then tells every listener registered at that moment whether the download worked.
 * getLocalPath returns a path only once the file exists.
 */
package app.ad.cache;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.dispatch.resource.ResourceManager;
import ad.util.AdExecutors;
import ad.util.AdLog;
import ad.util.HashUtils;

/**
 * Ad images on disk, by URL: a download runs in the background and reports the URL to every
 * registered listener. Without a disk cache nothing is cached and every download fails.
 */
public class ResourceCache implements ResourceManager {
    public static volatile ResourceCache instance;

    private final ResourceDiskCacheHolder holder;
    private final ResourceFetcher fetcher;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public ResourceCache(ResourceDiskCacheHolder holder, ResourceFetcher fetcher) {
        this.holder = holder;
        this.fetcher = fetcher;
    }

    private File file(String url) {
        // A missing holder, disk cache or URL gives null, which getLocalPath turns into no path
        // and download into a failure report.
        if (holder == null || holder.diskCache == null || TextUtils.isEmpty(url)) return null;
        return holder.diskCache.file(HashUtils.hash(url));
    }

    @Override
    public String getLocalPath(String url, boolean useMsaDiskLruCache) {
        File file = file(url);
        return file != null && file.isFile() ? file.getPath() : null;
    }

    @Override
    public void register(DownloadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregister(DownloadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void download(final String url, boolean useMsaDiskLruCache) {
        AdExecutors.executor.execute(() -> {
            boolean done = false;
            File file = file(url);
            if (file != null) {
                try {
                    fetcher.fetch(url, file);
                    // Trim runs after the write, so the new file counts toward the limit; being
                    // newest, it sorts first and older files go before it.
                    holder.diskCache.trim();
                    done = true;
                } catch (Exception e) {
                    AdLog.error("ResourceCache", "download failed: " + url, e);
                }
            }
            // Listeners run on the executor thread, and the copy-on-write list lets register and
            // unregister run meanwhile.
            for (DownloadListener listener : listeners) {
                if (done) listener.onDownloadSuccess(url);
                else listener.onDownloadFailed(url);
            }
        });
    }
}
