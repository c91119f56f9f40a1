/*
 * Holds the disk cache that ResourceCache reads; null leaves caching off.
 */
package app.ad.cache;

public class ResourceDiskCacheHolder {
    public DiskLruCache diskCache;
}
