/*
 * Downloads a URL over HTTP into a target file with five-second connect and read timeouts, writing
 * to a sibling .tmp file and renaming it only when complete. Any non-200 reply or write failure
 * throws IOException.
 */
package app.ad.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file (through a temporary file, so a failed download leaves none).
 */
public class ResourceFetcher {

    public ResourceFetcher(Context context) {
    }

    public void fetch(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The temporary file sits beside the target, so the rename stays within one folder.
        File temp = new File(target.getPath() + ".tmp");
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            if (!temp.renameTo(target)) throw new IOException("cannot write " + target);
        } finally {
            // After a successful rename the temporary file is gone, so this delete only removes a
            // partial download.
            temp.delete();
            connection.disconnect();
        }
    }
}
