// Stand-in for the Downloader library's download task (com.download.library, not served): where to
// download from and to, and who hears about it. DownloadRunner runs it.
package com.download.library;

import android.content.Context;

import java.io.File;

public class DownloadTask extends Extra {

    public Context mContext;
    public String mUrl;
    public File mFile;
    public DownloadListener mDownloadListener;
    /** Download even when the target file is already there. */
    public boolean mIsForceDownload;
    /** Go on from a partial target file (HTTP Range) instead of starting over. */
    public boolean mIsBreakPointDownload;
    public boolean mUniquePath;

    public DownloadTask(Context context) {
        mContext = context.getApplicationContext();
    }

    public DownloadTask setUrl(String url) {
        mUrl = url;
        return this;
    }

    public DownloadTask setFile(File file) {
        mFile = file;
        return this;
    }

    /** Stored only: the target file is always used as given. */
    public DownloadTask setUniquePath(boolean uniquePath) {
        mUniquePath = uniquePath;
        return this;
    }

    public DownloadTask setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
        return this;
    }
}
