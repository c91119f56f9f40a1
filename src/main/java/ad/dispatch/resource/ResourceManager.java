package ad.dispatch.resource;

/**
 * Ad resources (images) kept on disk by URL: the local file of a URL, and downloads that report to
 * every registered listener.
 */
public interface ResourceManager {

    String getLocalPath(String url, boolean useMsaDiskLruCache);

    void register(DownloadListener listener);

    void unregister(DownloadListener listener);

    void download(String url, boolean useMsaDiskLruCache);

    interface DownloadListener {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);
    }
}
