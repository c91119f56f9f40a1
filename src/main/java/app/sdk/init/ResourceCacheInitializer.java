/*
 * An enabled startup item that creates the single ResourceCache once. It uses double-checked
 * locking on the class. The cache combines a disk LRU cache in the "mimo_res" cache folder with a
 * fetcher bound to the Application.
 */
package app.sdk.init;

import android.app.Application;

import app.ad.cache.DiskLruCache;
import app.ad.cache.ResourceCache;
import app.ad.cache.ResourceDiskCacheHolder;
import app.ad.cache.ResourceFetcher;
import ad.base.AppUtils;
import ad.util.AdLog;

import java.io.File;

/**
 * 【启动项】资源缓存初始化
 */
public final class ResourceCacheInitializer implements SdkInitializer {

    @Override
    public void init(Application application) {
        // initialize root lru cache manager
        if (ResourceCache.instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from building two caches.
            synchronized (ResourceCache.class) {
                if (ResourceCache.instance == null) {
                    // initialize resource cache
                    String cacheRoot = AppUtils.getCacheDirPath(application, "mimo_res");
                    ResourceDiskCacheHolder diskCache;
                    try {
                        // 209715200 bytes is 200 × 1024 × 1024.
                        diskCache = new ResourceDiskCacheHolder();
                        // 200 MB
                        diskCache.diskCache = DiskLruCache.open(new File(cacheRoot), 1, 1, 209715200L);
                    } catch (Exception e) {
                        // On failure the holder is set to null, and ResourceCache is still
                        // created, so a disk error does not leave the instance unset.
                        diskCache = null;
                        AdLog.error("ResourceDiskLruCache", "Failed to open DiskLruCache", e);
                    }
                    // resource manager and resource updater
                    ResourceCache.instance = new ResourceCache(diskCache, new ResourceFetcher(application));
                }
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
