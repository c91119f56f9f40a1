// Stand-in for the Downloader library's progress listener (com.download.library, not served).
package com.download.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ProgressListener {

    /** progress bytes so far, increaseProgress bytes since the last call, total the file's size. */
    void onProgress(String url, long progress, long increaseProgress, long total);

    /** On an onProgress: call it on the main thread (otherwise it comes on the download thread). */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface OnMainThread {
    }
}
