// Stand-in for the Downloader library's download listener (com.download.library, not served). Both
// calls come on the main thread.
package com.download.library;

import android.net.Uri;

public interface DownloadListener {

    /** The server answered; contentLength is the whole file's size (-1 if unknown). */
    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    /** throwable is null on success, path the downloaded file's file: Uri (null on failure). */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
