// Stand-in for the Downloader library's listener adapter (com.download.library, not served; obfuscated
// to g.m.a in the app): every call does nothing, onResult answers false.
package g.m.a;

import android.net.Uri;

import com.download.library.Extra;

public class g_2 implements f_2, s {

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
