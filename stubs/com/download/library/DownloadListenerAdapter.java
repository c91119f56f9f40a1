// Stand-in for the Downloader library's listener adapter (com.download.library, not served): every call
// does nothing, onResult answers false.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadListener, ProgressListener {

    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }

    @Override
    public void onProgress(String url, long progress, long increaseProgress, long total) {
    }

    /** The stand-in reports no status changes. */
    public void onDownloadStatusChanged(Extra extra, int status) {
    }
}
